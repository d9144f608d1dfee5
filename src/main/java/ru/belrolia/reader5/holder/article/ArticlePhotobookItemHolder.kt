package ru.belrolia.reader5.holder.article

import android.view.View
import androidx.fragment.app.Fragment
import com.BaseViewHolder
import com.R
import ru.belrolia.reader4.data.article.body.ArticlePhotobookItem
import ru.belrolia.reader5.ui.view.PhotobookView

/** A photo book inside the article: its pictures in a pager, from the first. */
class ArticlePhotobookItemHolder(itemView: View, private val fragment: Fragment) : BaseViewHolder(itemView) {
    private val photobookView: PhotobookView = itemView.findViewById(R.id.photobookView)

    fun onBind(item: ArticlePhotobookItem) {
        mCurrentBodyItem = item
        photobookView.refreshAdapter(item.medias ?: arrayListOf(), 0)
    }
}

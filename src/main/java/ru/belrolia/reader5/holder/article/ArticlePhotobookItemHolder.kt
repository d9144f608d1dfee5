package ru.belrolia.reader5.holder.article

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.BaseViewHolder
import com.R
import ru.belrolia.reader4.data.article.body.ArticlePhotobookItem
import ru.belrolia.reader5.ui.view.PhotobookView

/** A photo book inside the article: a pager of its pictures; a tap opens the gallery at the picture shown. */
class ArticlePhotobookItemHolder(itemView: View, private val fragment: Fragment?) : BaseViewHolder(itemView) {
    private val container: FrameLayout = itemView.findViewById(R.id.photobookContainer)

    fun onBind(item: ArticlePhotobookItem) {
        mCurrentBodyItem = item
        val photobook = container.getChildAt(0) as? PhotobookView ?: PhotobookView(container.context).also { container.addView(it) }
        photobook.refreshAdapter(item.medias ?: arrayListOf(), 0)
    }
}

package ru.belrolia.reader5.holder.article

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.BaseViewHolder
import com.ContextUtils
import com.LinkedArticleListener
import com.R
import com.ResourceIds
import com.nostra13.universalimageloader.core.ImageLoader
import ru.belrolia.reader4.data.article.body.LinkedArticleItem

/** A "read also" row: the linked article's cover and title; a tap opens it in the screen's article. */
class RelatedItemHolder(itemView: View) : BaseViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(ResourceIds.relatedImageView)
    private val titleView: TextView = itemView.findViewById(R.id.relatedTitleTextView)

    fun onBind(item: LinkedArticleItem) {
        mCurrentBodyItem = item
        titleView.text = item.linkedArticleTitle
        val cover = item.cover?.posterUrl
        imageView.visibility = if (cover.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!cover.isNullOrEmpty()) {
            ImageLoader.getInstance().displayImage(cover, imageView)
        }
        itemView.setOnClickListener { onClick(item, it.context) }
    }

    companion object {
        /** Hands the linked article to the resumed screen part that opens linked articles. */
        @JvmStatic
        fun onClick(item: LinkedArticleItem?, context: Context) {
            if (item == null) return
            val activity = ContextUtils.getActivity(context)
            val listener = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
                ?.firstOrNull { it is LinkedArticleListener && it.isResumed } as? LinkedArticleListener
                ?: activity as? LinkedArticleListener
            listener?.selected(item)
        }
    }
}

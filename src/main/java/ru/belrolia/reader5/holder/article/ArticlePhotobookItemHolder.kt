package ru.belrolia.reader5.holder.article

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.ActivityUtils
import com.BaseViewHolder
import com.MediaUrls
import com.R
import com.nostra13.universalimageloader.core.ImageLoader
import ru.belrolia.reader4.data.article.body.ArticlePhotobookItem

/** A photo book inside the article: its pictures side by side; a tap opens one. */
class ArticlePhotobookItemHolder(itemView: View, private val fragment: Fragment?) : BaseViewHolder(itemView) {
    private val container: FrameLayout = itemView.findViewById(R.id.photobookContainer)

    fun onBind(item: ArticlePhotobookItem) {
        mCurrentBodyItem = item
        container.removeAllViews()
        val strip = LinearLayout(container.context)
        val height = (container.resources.displayMetrics.density * 200).toInt()
        for (media in item.medias.orEmpty()) {
            val image = ImageView(container.context)
            image.adjustViewBounds = true
            image.setOnClickListener { ActivityUtils.openImageViewer(image, media, arrayListOf()) }
            strip.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height))
            ImageLoader.getInstance().displayImage(MediaUrls.getCoverUrl(media), image)
        }
        val scroll = HorizontalScrollView(container.context)
        scroll.addView(strip)
        container.addView(scroll)
    }
}

/*
 * View holder for an inset block inside an article that shows body text plus a title, either over
 * a cover image or as a plain heading. bind fills the views from an Incision, picks the image or
 * text layout, ties the read-also label's visibility to the description's, and applies scaled
 * fonts last through setupScheme. limitDescriptionLines can be called on its own to cap the
 * description at 10 lines.
 */
package ru.belrolia.radioSp21.obsolete.article

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.BaseViewHolder
import com.DensityUtils
import com.FontRes
import com.ResourceIds
import com.nostra13.universalimageloader.core.ImageLoader
import ru.belrolia.radioSp21.views.onVisibilityChanged
import ru.belrolia.reader4.data.article.body.Incision
import ru.belrolia.reader4.event.IncisionDataExpandEvent
import ru.belrolia.reader5.listener.imageloader.ImageLoaderListenerBase
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.shared.obsolete.CornerType

class ArticleIncisionItemHolder(itemView: View) : BaseViewHolder(itemView) {
    private val marginImage: ImageView
    private val titleText: TextView
    private val imageTitleText: TextView
    private val readAlsoText: TextView
    private val descriptionText: TextView
    private val imageView: ImageView
    private val imageContainer: RelativeLayout

    init {
        marginImage = itemView.findViewById(ResourceIds.marginImageView)
        titleText = itemView.findViewById(ResourceIds.incision_title_text_view)
        imageTitleText = itemView.findViewById(ResourceIds.incision_img_title_text_view)
        readAlsoText = itemView.findViewById(ResourceIds.incision_view_read_also_text_view)
        descriptionText = itemView.findViewById(ResourceIds.incision_descr_text_view)
        imageView = itemView.findViewById(ResourceIds.incision_image_view)
        imageContainer = itemView.findViewById(ResourceIds.incision_image_container)
    }

    override fun setupScheme() {
        applyScaledFont(titleText, FontRes.IncisionTitleStyle)
        applyScaledFont(imageTitleText, FontRes.header_3)
        applyScaledFont(readAlsoText, FontRes.MoreDetailBtnStyle)
        applyScaledFont(descriptionText, FontRes.IncisionBodyStyle)
    }

    /**
     * The image layout is used only when a cover exists and its posterUrl is non-empty; a cover
     * with an empty URL falls through to the text layout.
     */
    fun bind(pData: Incision) {
        descriptionText.text = DensityUtils.formatText(pData.body)

        var imageUrl: String? = null
        if (pData.cover != null && !TextUtils.isEmpty(pData.cover!!.posterUrl)) {

            imageUrl = pData.cover!!.posterUrl
            pData.cover!!.posterWidth
        }
        // Poster size is handed to the image listener along with CornerType.NoneRounded; with no
        // cover both values are 0.
        val width = if (pData.cover != null) pData.cover!!.posterWidth else 0
        val height = if (pData.cover != null) pData.cover!!.posterHeight else 0

        // In the image layout the title goes into imageTitleText over the picture, and the
        // separate title and margin image are hidden.
        if (!TextUtils.isEmpty(imageUrl)) {
            marginImage.visibility = View.GONE
            titleText.visibility = View.GONE
            imageContainer.visibility = View.VISIBLE
            imageTitleText.text = pData.title
            ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoaderHelper.getInstance().getConfigInjectImage(false), ImageLoaderListenerBase(CornerType.NoneRounded, width, height))
        } else {
            imageContainer.visibility = View.GONE
            marginImage.visibility = View.VISIBLE
            titleText.visibility = View.VISIBLE
            titleText.text = pData.title
        }
        // This runs after both branches, so a null or empty title hides titleText even in the text
        // layout.
        if (pData.title.isNullOrEmpty()) {
            titleText.visibility = View.GONE
        }

        // The read-also label is shown only while the description itself is visible.
        descriptionText.onVisibilityChanged { readAlsoText.visibility = if (it) View.VISIBLE else View.GONE }

        // The click posts this incision together with the holder's current theme.
        readAlsoText.setOnClickListener { IncisionDataExpandEvent(pData, mTheme).post() }

        setupScheme()

    }

    fun limitDescriptionLines() {
        this.descriptionText.maxLines = 10
    }
}

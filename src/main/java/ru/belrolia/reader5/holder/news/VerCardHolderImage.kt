/*
 * A vertical card variant whose image is twice as tall as it is wide. The image is loaded with the
 * rounded vertical config and a listener that is given the card's dimensions and shadow view. Both
 * the image and its background get the same width-to-height ratio. An optional icon is shown when
 * there is no image, and the title turns white only over a photo.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import android.widget.ImageView

import com.DrawableResources
import com.ResourceIds
import com.nostra13.universalimageloader.core.ImageLoader

import ru.belrolia.reader5.holder.VerCardHolder
import ru.belrolia.reader5.listener.imageloader.ExternalImageLoadingListener
import ru.belrolia.reader5.ui.view.ScaledImageView
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.shared.obsolete.CornerType

class VerCardHolderImage(itemView: View, tabPosition: Int) : VerCardHolder(itemView, tabPosition) {
    private var noImageView: ImageView? = itemView.findViewById(ResourceIds.no_image_icon) as ImageView?

    override fun bgResId()
        = DrawableResources.placeholder_vertical

    /**
     * Example: an image width of 150 gives a height of 300, so the ratio set below is 0.5.
     */
    override fun imageHeight() =
        imageWidth() * 2

    override fun setImage(image: ImageView, pUrl: String?) {
        image.visibility = View.VISIBLE
        val imageUrl = changeImageUrlIfLoading(pUrl)

        ImageLoader.getInstance().displayImage(
            imageUrl, image,
            ImageLoaderHelper.getInstance().configInjectImageRoundedVert(false),
            ExternalImageLoadingListener(
                CornerType.Rounded, imageUrl,
                imageHeight(), imageWidth(), imageHeight(),
                imageViewShadow
            ),
        )
    }

    /**
     * Both views must be ScaledImageView, or the casts throw. Giving both the same ratio keeps the
     * background the same shape as the image.
     */
    override fun setImageRatio(image: ImageView) {
        (image as ScaledImageView).setRatio(imageWidth().toDouble() / imageHeight())
        (bg as ScaledImageView).setRatio(imageWidth().toDouble() / imageHeight())
    }

    /**
     * A null resId hides the icon. If the layout has no such icon, the null-aware calls do
     * nothing.
     */
    override fun setNoImageIcon(resId: Int?) {
        if (resId != null) {
            noImageView?.setImageResource(resId)
            noImageView?.visibility = View.VISIBLE
        } else {
            noImageView?.visibility = View.GONE
        }
    }

    override fun updateColors(authorColor: Int) {
        // Without a photo the title's current color is left unchanged.
        if (hasPhoto) {
            articleTitle.setTextColor(textWhiteColor)
        }
    }
}

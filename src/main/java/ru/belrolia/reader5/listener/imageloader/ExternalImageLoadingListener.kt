package ru.belrolia.reader5.listener.imageloader

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import ru.belrolia.shared.obsolete.CornerType

/**
 * Sizes a loaded picture's view to the given height (width to the picture's ratio, at most the given width);
 * the corner type names which corners the row rounds.
 */
class ExternalImageLoadingListener(
    private val cornerType: CornerType,
    private val url: String?,
    private val height: Int,
    private val maxWidth: Int,
    private val maxHeight: Int
) : SimpleImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        val image = view as? ImageView ?: return
        val bitmap = loadedImage ?: return
        if (bitmap.height == 0) return
        val targetHeight = minOf(height, maxHeight)
        image.layoutParams?.let {
            it.height = targetHeight
            it.width = minOf(maxWidth, bitmap.width * targetHeight / bitmap.height)
            image.layoutParams = it
        }
    }
}

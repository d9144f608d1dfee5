/*
 * A gallery page that inflates its layout into itself, shows one Media image and can zoom it
 * through a PhotoViewAttacher. initAttacher must run before showMedia. showMedia loads the preview
 * or the full-size image and refreshes the attacher when loading ends either way. It wires
 * double-tap zoom and tap handling only when an attacher exists. Taps call the hosting context as
 * an ImageClickListener, and a confirmed single tap posts a UiToggleEvent on the default EventBus.
 */
package ru.belrolia.radioSp21.obsolete.gallery

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.DimensionHelper
import com.ImageLoader
import com.LayoutIds
import com.MediaUrls
import com.ResourceIds
import com.UiToggleEvent
import de.greenrobot.event.EventBus
import ru.belrolia.riadata.core.model.Media
import uk.co.senab.photoview.PhotoViewAttacher

class GalleryViewPagerItemView : RelativeLayout {
    var mAttacher: PhotoViewAttacher? = null
    internal var progressBar: View? = null
    var mainImageView: ImageView? = null
    internal var actionBar: ActionBar? = null
    var rootView: ViewGroup? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Drops the image drawable when the page leaves the window, so a detached page holds no
     * reference to it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mainImageView?.setImageDrawable(null)
    }

    /**
     * Inflating with this view as root attaches the layout here and returns this view, so rootView
     * is this view itself. The context must be an AppCompatActivity or the cast throws.
     */
    internal fun initViews() {
        rootView = View.inflate(context, LayoutIds.gallery_best_view_pager_item, this) as ViewGroup
        actionBar = (rootView?.context as AppCompatActivity).supportActionBar
        mainImageView = rootView?.findViewById<View>(ResourceIds.main_imageView) as ImageView?
    }

    /**
     * Starts each attacher at scale 1 with zoom on, which is the unzoomed state that the adapter's
     * drag handling checks for.
     */
    fun initAttacher() {
        this.mAttacher = PhotoViewAttacher(mainImageView)
        mAttacher!!.setScale(1f, true)
        mAttacher!!.setZoomable(true)
    }

    fun showMedia(media: Media?, fullSize: Boolean) {

        if (media != null) {
            // Each axis falls back from the poster size to the hires size to the screen size. For
            // example, posterWidth 0 and hiresWidth 1200 give 1200.
            var maxWidth = media.posterWidth
            var maxHeight = media.posterHeight
            if (maxWidth == 0) maxWidth = media.hiresWidth
            if (maxHeight == 0) maxHeight = media.hiresHeight
            if (maxWidth == 0) maxWidth = DimensionHelper.getScreenWidth(context)
            if (maxHeight == 0) maxHeight = DimensionHelper.getScreenHeight(context)

            // Size fitted to the screen; it is computed but not applied
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // For example, a 1080 px wide portrait screen and a 1200 by 800 image give 1080 *
                // 800 / 1200 = 720.
                val fittedHeight = DimensionHelper.getScreenWidth(context) * maxHeight / maxWidth
            } else {
                val fittedWidth = DimensionHelper.getScreenHeight(context) * maxWidth / maxHeight
            }

            if (mainImageView != null) {
                ImageLoader.load(
                    if (fullSize) MediaUrls.fullSizeUrl(media)
                    else MediaUrls.previewUrl(media),
                    mainImageView,
                    object : ImageLoader.ImageLoadListener {
                        // Both outcomes refresh the attacher so that it matches whatever drawable
                        // is now set.
                        override fun onLoad() {
                            mAttacher?.update()
                        }

                        override fun onFailed() {
                            mAttacher?.update()
                        }
                    }
                )
            }
            if (mAttacher != null) {
                mAttacher!!.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        EventBus.getDefault().post(UiToggleEvent())
                        return false
                    }

                    // Steps the zoom around the tap point. Below mediumScale it goes to
                    // mediumScale, and at any other scale it goes to maximumScale, so repeated
                    // double taps stay at the maximum.
                    override fun onDoubleTap(event: MotionEvent): Boolean {
                        return if (mAttacher == null) {
                            false
                        } else {
                            try {
                                val scale = mAttacher!!.scale
                                val x = event.x
                                val y = event.y

                                if (scale < mAttacher!!.mediumScale) {
                                    mAttacher!!.setScale(
                                        mAttacher!!.mediumScale,
                                        x,
                                        y,
                                        true
                                    )
                                } else {
                                    mAttacher!!.setScale(
                                        mAttacher!!.maximumScale,
                                        x,
                                        y,
                                        true
                                    )
                                }
                            } catch (e: ArrayIndexOutOfBoundsException) {
                                // An out-of-bounds error from the attacher is swallowed, and the
                                // tap still counts as handled.
                                return true
                            }

                            true
                        }
                    }

                    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                        return false
                    }
                })
            }
            if (mAttacher != null) {
                // Taps on and off the photo both require the hosting context to implement
                // ImageClickListener; otherwise the cast throws.
                mAttacher!!.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
                    override fun onPhotoTap(view: View, x: Float, y: Float) {
                        (context as ImageClickListener).onClicked()
                    }

                    override fun onOutsidePhotoTap() {
                        (context as ImageClickListener).onClicked()
                    }

                })
            }
        }
    }

    interface ImageClickListener {
        fun onClicked()
    }
}

/*
 * Builds one gallery page: a RelativeLayout that inflates the item layout into itself and shows
 * either a Media image or, through initWithAd, an ad fragment. initAttacher wraps the image in a
 * PhotoViewAttacher. initWithMedia then loads the image, refreshes the attacher when loading ends,
 * and installs single-tap, double-tap and photo-tap handling only if the attacher already exists,
 * so initAttacher must come first for those gestures to work. The attacher and image view are
 * public so the pager adapter can drive dragging and zoom locking. Detaching from the window drops
 * the drawable.
 */
package ru.belrolia.reader5.ui.gallery

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.ActivityUtils
import com.AdFragment
import com.DimensionHelper
import com.LayoutIds
import com.ResourceIds
import de.greenrobot.event.EventBus
import ru.belrolia.reader4.data.StubNativeAdsWrapper
import ru.belrolia.reader5.ui.gallery.events.OnImageGalleryTapped
import ru.belrolia.reader5.ui.gallery.utils.ImageLoaderHelper
import ru.belrolia.reader5.util.getFullScreenUrl
import ru.belrolia.reader5.util.getPhotoBookUrl
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.riadata.settings.di.modules.isLoadingImage
import uk.co.senab.photoview.PhotoViewAttacher

class GalleryViewPagerItemView : RelativeLayout {
    var rootView: ViewGroup? = null
    var mainImageView: ImageView? = null

    /**
     * Tap callback; the adapter passes one in, and photo taps reach it through the hosting
     * context, which must implement it.
     */
    interface ImageClickListener {
        fun onClicked()
    }

    internal var actionBar: ActionBar? = null
    internal var progressBar: View? = null
    /**
     * Null until initAttacher runs; the adapter's touch code dereferences it with !!, and that
     * code is installed only on pages built with attachZoomer.
     */
    var mAttacher: PhotoViewAttacher? = null

    constructor(context: Context) : super(context) {
        init()

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()

    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()

    }

    internal fun init() {
        // Passing this as root attaches the layout to this view and returns this view, so rootView
        // refers to the page itself.
        rootView = inflate(context, LayoutIds.gallery_best_view_pager_item, this) as ViewGroup
        // The context must be an AppCompatActivity or the cast throws; supportActionBar may still
        // be null.
        actionBar = (rootView?.context as AppCompatActivity).supportActionBar
        mainImageView = rootView?.findViewById(ResourceIds.main_imageView)
    }

    fun initAttacher() {
        // Starts at scale 1 with zoom on; the adapter turns zoom off while a drag is in progress.
        mAttacher = PhotoViewAttacher(mainImageView)
        mAttacher!!.setScale(1f, true)
        mAttacher!!.setZoomable(true)
    }

    fun initWithAd(item: StubNativeAdsWrapper) {
        // The fragment replaces whatever is in gallery_fragment_id under the tag "adFragment"; the
        // context must resolve to a FragmentActivity or the !! throws.
        val galleryAdFragment = AdFragment.newInstance(item.getAdWrapperHashCode(), 0)
        val fragmentActivity =
            ActivityUtils.getFragmentActivity(context)!!
        fragmentActivity.supportFragmentManager
            .beginTransaction()
            .replace(ResourceIds.gallery_fragment_id, galleryAdFragment, "adFragment").commit()
    }

    fun initWithMedia(media: Media?, isPhotoBook: Boolean) {
        if (media != null) {
            var w = media.posterWidth
            var h = media.posterHeight
            if (w == 0) w = media.hiresWidth
            if (h == 0) h = media.hiresHeight
            if (w == 0) w = DimensionHelper.screenWidth()
            if (h == 0) h = DimensionHelper.screenHeight()
            val targetHeight: Int
            val targetWidth: Int

            if (context.resources.configuration.orientation == ORIENTATION_PORTRAIT) {
                targetHeight = h * DimensionHelper.screenWidth() / w

            } else {
                targetHeight = DimensionHelper.screenHeight()
                targetWidth = targetHeight * w / h
            }

            if (mainImageView != null) {
                // Photo books use a different URL from regular full-screen images.
                val url = if (isPhotoBook) media.getPhotoBookUrl() else media.getFullScreenUrl()
                ImageLoaderHelper.loadImageToView(
                    url = if (isLoadingImage()) url else "https://127.0.0.1",
                    imageView = mainImageView,
                    listener = object : ImageLoaderHelper.Listener {
                        // update() lets the attacher recompute its matrix for the newly set
                        // drawable; a failed load triggers the same refresh.
                        override fun onLoad() {
                            if (mAttacher != null) {
                                mAttacher!!.update()
                            }
                        }

                        override fun onFailed() {
                            if (mAttacher != null) {
                                mAttacher!!.update()
                            }
                        }
                    })
            }

            // Without an attacher no tap handlers are set, so this page installs no tap handling
            // of its own.
            if (mAttacher != null) {
                mAttacher!!.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        // Single taps are broadcast on the default EventBus and reported as not
                        // consumed.
                        EventBus.getDefault().post(OnImageGalleryTapped())
                        return false
                    }

                    override fun onDoubleTap(ev: MotionEvent): Boolean {
                        if (mAttacher == null) {
                            return false
                        }
                        try {
                            val scale = mAttacher!!.getScale()
                            val x = ev.x
                            val y = ev.y

                            // A double tap toggles at the tap point: below the medium scale it goes to
                            // the medium scale, otherwise to the minimum. ArrayIndexOutOfBoundsException is swallowed and
                            // the tap still counts as consumed.
                            if (scale < mAttacher!!.getMediumScale()) {
                                mAttacher!!.setScale(mAttacher!!.getMediumScale(), x, y, true)
                            } else {
                                mAttacher!!.setScale(mAttacher!!.getMinimumScale(), x, y, true)
                            }

                        } catch (e: ArrayIndexOutOfBoundsException) {
                            // ignored
                        }

                        return true
                    }

                    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                        return false
                    }
                })
            }
            if (mAttacher != null) {
                mAttacher!!.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
                    // A tap on the photo goes to the hosting context, which is cast to
                    // ImageClickListener and throws ClassCastException if it does not implement
                    // it.
                    override fun onPhotoTap(view: View, x: Float, y: Float) {
                        (context as ImageClickListener).onClicked()
                    }

                    fun onOutsidePhotoTap() {
                        (context as ImageClickListener).onClicked()
                    }
                })
            }
        }

    }


    /**
     * Clearing the drawable drops the image view's reference to the loaded image when the page
     * leaves the window, for example after the pager removes it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mainImageView != null) {
            mainImageView!!.setImageDrawable(null)
        }

    }


}

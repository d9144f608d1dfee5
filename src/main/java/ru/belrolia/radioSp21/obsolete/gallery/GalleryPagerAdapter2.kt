/*
 * Supplies ViewPager pages for a list of items: each Media item becomes a zoomable
 * GalleryViewPagerItemView, and anything else becomes a blank View. setItems copies the list,
 * captures the context and rebuilds every page, so it must run before the pager asks for pages. On
 * an unzoomed image, a vertical drag moves the image while the background and the image fade.
 * Releasing past the fade threshold finishes the host activity; otherwise the image springs back.
 * The drag state (startY, alpha, down point and offset) lives in the adapter and is shared by all
 * pages.
 */
package ru.belrolia.radioSp21.obsolete.gallery

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.BasePagerAdapter
import com.DimensionHelper
import com.ResourceIds
import ru.belrolia.reader4.ui.view.HackyViewPager
import ru.belrolia.riadata.core.model.Media
import kotlin.math.abs

class GalleryPagerAdapter2 : BasePagerAdapter {

    private val TAG = GalleryPagerAdapter2::class.java.simpleName
    private val pager: HackyViewPager?
    private val items = ArrayList<Any>()
    private var context: Context? = null
    val detachedViews = ArrayList<View>()

    /**
     * Only Media pages are recorded here, and their entries stay until close().
     */
    val viewsByPosition = HashMap<Int, View>()
    private val listener: GalleryViewPagerItemView.ImageClickListener?
    private var startY = Float.NaN
    private var dragOffsetY = 0f
    private var container: View
    /**
     * Fade amount from the last move, 0 at rest; maybeDismiss compares it with 70.
     */
    private var alpha = 0
    private val halfScreenHeight: Double
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Read only when a page is built.
     */
    var useFullSize: Boolean = false

    fun background() = container.findViewById<RelativeLayout>(ResourceIds.blurredLayout).background

    constructor(container: View, listener: GalleryViewPagerItemView.ImageClickListener?, pager: HackyViewPager?) {
        this.container = container
        this.listener = listener


        halfScreenHeight = DimensionHelper.getScreenHeight(container.context) / 2.0
        this.pager = pager
    }

    /**
     * destroyItem never removes entries, so these lists are emptied only here.
     */
    fun close() {
        viewsByPosition.clear()
        detachedViews.clear()
    }

    /**
     * When false, pages get no attacher and no drag handling, and so no tap listeners either.
     */
    private var attachZoomer = true

    fun setAttachZoomer(attachZoomer: Boolean) {
        this.attachZoomer = attachZoomer
    }

    /**
     * Builds a new page on each call, using the context that setItems captured. The attacher is
     * created before showMedia because showMedia wires its tap listeners only when an attacher
     * exists.
     */
    private fun getView(position: Int): View {
        var view: View
        val media = items[position]
        if (media is Media) {
            val imageViewContainer = GalleryViewPagerItemView(context!!)


            if (attachZoomer)
                setupTouchListener1(imageViewContainer)
            else {
                imageViewContainer.isFocusable = true
            }
            imageViewContainer.isClickable = true


            imageViewContainer.setOnClickListener { v -> notifyImageClicked(v) }


            view = imageViewContainer

            imageViewContainer.showMedia(media, useFullSize)
            viewsByPosition[position] = view

        } else {
            view = View(context!!)

        }

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Every page is reported as changed, so the pager rebuilds its pages after
     * notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun getItems(): List<Any> = items

    fun getMedia(position: Int) = items[position]

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    /**
     * The view itself is the page key, and isViewFromObject matches it by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewPager = container as ViewPager

        val view = this.getView(position)
        viewPager.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * A null list changes only the captured context. Otherwise the items are copied, so later
     * edits to the caller's list are not seen.
     */
    fun setItems(items: List<Any>?) {
        context = container.context

        if (items != null) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * When the last fade exceeded 70 of 255, hides the image and finishes the host activity, which
     * must be an AppCompatActivity.
     */
    fun maybeDismiss(imageViewContainer: GalleryViewPagerItemView): Boolean {
        if (this.alpha > 70) {

            imageViewContainer.animate().alpha(0f).setDuration(0)
            (imageViewContainer.context as AppCompatActivity).finish()
            return true
        }
        return false
    }

    /**
     * The attacher sees every event first. This listener then moves the image only while the scale
     * is exactly 1, and it turns zoom off during the drag.
     */
    private fun setupTouchListener1(imageViewContainer: GalleryViewPagerItemView?) {
        if (imageViewContainer != null)
            imageViewContainer.initAttacher()
        setBackgroundAlpha(imageViewContainer, 255)
        val halfScreenHeight = halfScreenHeight
        val mainView = imageViewContainer!!.mainImageView!!
        // A vertical drag of an unzoomed image fades the background and may close the screen
        mainView.setOnTouchListener { v: View, source_event: MotionEvent ->

            if (imageViewContainer.mAttacher!!.scale == 1f && alpha == 0) {
                imageViewContainer.mAttacher!!.setZoomable(true)
            }

            if (pager != null)
                // Swiping is locked while zoomed so that pans stay inside the image.
                pager.setSwipeLocked(isZoomed(imageViewContainer))
            imageViewContainer.mAttacher!!.onTouch(v, source_event)
            if (source_event.pointerCount > 1)
                return@setOnTouchListener false

            // startY of NaN means "not captured"; the first event records the resting y, and
            // restoreImagePosition resets it.
            if (startY.isNaN()) startY = mainView.y

            else if (mainView.y != startY) {
                // Worked example: with halfScreenHeight 1000, an image height of 2000 and a drag
                // to y 300, currentBottom is -300 + 1000 = 700. Then alpha is (300 * 255) / 1000 =
                // 76, so the background is set to 179 and a release would dismiss. Because of abs,
                // upward drags fade the same way.
                val currentBottom = -abs(mainView.y).toDouble() + mainView.height / 2
                alpha = ((this.halfScreenHeight - currentBottom) * 255).toInt() / halfScreenHeight.toInt()

                "alpha " + alpha
                if (!startY.isNaN() && alpha < 255 && imageViewContainer.mAttacher!!.scale == 1f) {
                    val alphaE = 255 - alpha
                    if (alphaE >= 0)
                        setBackgroundAlpha(imageViewContainer, alphaE)
                }
            }

            "getActionMasked " + source_event.action
            when (source_event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Keeps the finger's offset from the image top, so a move to rawY r puts the
                    // image at r + offset. For example, an image at 0 with the finger at 500 gives
                    // an offset of -500, and a move to 650 puts the image at 150.
                    dragOffsetY = mainView.y - source_event.rawY
                    downX = source_event.x
                    downY = source_event.y
                }
                // If horizontal travel is nonzero but smaller than vertical travel, an unzoomed
                // image is only snapped back. Otherwise it is dismissed when the fade passed 70,
                // or snapped back if it did not.
                MotionEvent.ACTION_UP -> {
                    lastX = source_event.x
                    lastY = source_event.y
                    if (abs(lastX - downX) > 0 && abs(lastX - downX) < abs(lastY - downY)) {
                        if (!isZoomed(imageViewContainer)) {
                            restoreImagePosition(imageViewContainer)
                            return@setOnTouchListener false
                        }
                    } else if (!isZoomed(imageViewContainer)) {
                        if (maybeDismiss(imageViewContainer))
                            return@setOnTouchListener false
                        restoreImagePosition(imageViewContainer)
                    }

                }
                MotionEvent.ACTION_MOVE -> {
                    // The direction is judged from this move against the down point.
                    if (abs(source_event.x - downX) < abs(source_event.y - downY)) {
                        val y = source_event.rawY + dragOffsetY
                        if (imageViewContainer.mAttacher!!.scale == 1f) {
                            mainView.y = y
                            imageViewContainer.mAttacher!!.setZoomable(false)
                        }
                    }

                }
                else -> {
                    // Other single-pointer actions, such as a cancel, are settled the same way as
                    // a release.
                    lastX = source_event.x
                    lastY = source_event.y
                    if (abs(lastX - downX) > 0 && abs(lastX - downX) < abs(lastY - downY)) {
                        if (!isZoomed(imageViewContainer)) {
                            restoreImagePosition(imageViewContainer)
                            return@setOnTouchListener false
                        }
                    } else if (!isZoomed(imageViewContainer)) {
                        if (maybeDismiss(imageViewContainer))
                            return@setOnTouchListener false
                        restoreImagePosition(imageViewContainer)
                    }
                }
            }

            return@setOnTouchListener true
        }
    }

    private fun isZoomed(imageViewContainer: GalleryViewPagerItemView): Boolean {
        return !(imageViewContainer.mAttacher!!.scale == 1f)
    }

    /**
     * Acts only when unzoomed. It re-enables zoom and animates the image back to startY over 100
     * ms. It then clears startY so the next touch captures a fresh resting y, and resets the fade.
     */
    private fun restoreImagePosition(imageViewContainer: GalleryViewPagerItemView) {
        val y = imageViewContainer.mainImageView!!.y

        if (!isZoomed(imageViewContainer)) {
            imageViewContainer.mAttacher!!.setZoomable(true)
            if (y != startY)
                imageViewContainer.mainImageView!!.animate().y(startY).setDuration(100).start()

            startY = Float.NaN
            setBackgroundAlpha(imageViewContainer, 255)
            alpha = 0
        }
    }

    /**
     * The same 0 to 255 value goes to the shared blurred background and to the page image, so both
     * fade together.
     */
    private fun setBackgroundAlpha(imageViewContainer: GalleryViewPagerItemView?, alpha: Int) {
        val background = background()

        background.alpha = alpha
        imageViewContainer?.mainImageView?.imageAlpha = alpha
    }

    private fun notifyImageClicked(view: View) {
        if (listener != null)
            listener.onClicked()
    }

    companion object {
        const val OFFSCREEN_LIMIT = 8
        const val DEFAULT_PAGE = 1
    }
}

/*
 * Supplies ViewPager pages for a list of Media items, building a GalleryViewPagerItemView for each
 * page and keeping each built view by position. When zooming is attached, a touch listener on each
 * page's image lets an unzoomed image be dragged vertically. The drag distance sets the alpha of
 * both the background and the image. Releasing far enough finishes the hosting activity; otherwise
 * the image animates back. The drag baseline, finger coordinates and computed alpha live in
 * adapter fields shared by all pages, and the pager is swipe-locked while the touched page is
 * zoomed. setItems must run before any page is built, because it supplies the context used to
 * create views.
 */
package ru.belrolia.reader5.ui.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.BasePagerAdapter
import com.DimensionHelper
import com.ResourceIds
import ru.belrolia.reader4.ui.view.HackyViewPager
import ru.belrolia.riadata.core.model.Media

/**
 * Each page is a GalleryViewPagerItemView whose clicks go to imageClickListener; hackyViewPager is
 * only used to lock swiping and may be null.
 */
class GalleryPagerAdapter(
    internal var container: View,
    private val imageClickListener: GalleryViewPagerItemView.ImageClickListener?,
    private val hackyViewPager: HackyViewPager?
) : BasePagerAdapter() {

    internal val TAG = GalleryPagerAdapter::class.java.simpleName
    private val itemList = ArrayList<Any>()
    /**
     * Filled by position in getView and not pruned in destroyItem, so a key maps to the latest
     * view built for that position until close() clears the map.
     */
    private val viewList = HashMap<Int, View>()
    /**
     * Half the screen height in pixels; it is the divisor that turns vertical drag distance into
     * an alpha of 0 to 255.
     */
    private val screenCenterY = DimensionHelper.screenHeight().toDouble() / 2
    private val background get() = container.findViewById<RelativeLayout>(ResourceIds.blurredLayout).background
    private var x1 = 0f
    private var y1 = 0f
    private var x2 = 0f
    private var y2 = 0f
    /**
     * NaN means there is no drag baseline; once a touch has been seen it holds the image's resting
     * y.
     */
    private var yStartPos = Float.NaN
    /**
     * Offset between the image's y and the finger's raw y at ACTION_DOWN, so a drag keeps the
     * finger at the same point on the image.
     */
    private var yCoOrdinate = 0f
    /**
     * Last computed drag alpha: 0 at rest and larger with distance; closeActivity reads it, and it
     * decides when zoom is re-enabled.
     */
    private var alpha = 0
    private var mContext: Context? = null
    var IsPhotoBook = false

    fun getItems(): List<*> = itemList

    fun getItemIndex(currentItem: Media) = itemList.indexOf(currentItem)

    /**
     * POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so a
     * new list from setItems is shown in full.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    fun getMedia(index: Int) = itemList[index]

    fun getViews(): HashMap<Int, View> = viewList

    /**
     * A null list keeps the current items and skips notification; a non-null list, even an empty
     * one, replaces all of them.
     */
    fun setItems(newItems: List<Media>?) {
        mContext = container.context
        if (newItems != null) {
            itemList.clear()
            itemList.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun getPageTitle(position: Int): CharSequence = ""

    override fun getCount() = itemList.size

    fun close() {
        viewList.clear()
        mAdsIds.clear()
    }

    /**
     * The container is cast to ViewPager, so this adapter only works when attached to one.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewPager = container as ViewPager
        val view = getView(position)
        viewPager.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * Items that are not Media get an empty View and are not stored in viewList; mContext is
     * non-null here because pages exist only after setItems has filled itemList.
     */
    private fun getView(position: Int): View {
        var view: View
        val item = itemList[position]
        if (item is Media) {
            view = GalleryViewPagerItemView(mContext!!)
            // attachZoomer is read when each page is built, so changing it only affects pages
            // created afterwards.
            if (attachZoomer) {
                initPageViewItemWithAttacher(view)
            } else {
                view.isFocusable = true
            }

            view.isClickable = true
            view.setOnClickListener {
                imageClickListener?.onClicked()
            }
            view.initWithMedia(item, IsPhotoBook)
            viewList[position] = view
        } else {
            view = View(mContext!!)
        }
        return view
    }

    var attachZoomer = true
    private val mAdsIds = ArrayList<Int>()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    // Lets the unscaled image be dragged vertically; the background fades with the drag
    // and the activity is closed once the drag is far enough.
    @SuppressLint("ClickableViewAccessibility")
    private fun initPageViewItemWithAttacher(view: GalleryViewPagerItemView?) {
        view?.initAttacher()
        setupTransparency(view, 255)
        val screenCenterY = this.screenCenterY

        val mainImageView = view!!.mainImageView!!
        mainImageView.setOnTouchListener { v, event ->
            if (view.mAttacher!!.getScale() == 1f) {
                if (alpha == 0) view.mAttacher!!.setZoomable(true)
            }
            if (hackyViewPager != null) {
                // Locking swipes while zoomed keeps panning a zoomed image from flipping pages.
                hackyViewPager.setSwipeLocked(isScaled(view))
            }
            // The attacher sees every event before the drag logic, including multi-touch events
            // that are then declined.
            view.mAttacher!!.onTouch(v, event)

            if (event.pointerCount > 1) return@setOnTouchListener false

            // NaN means no baseline yet. The first touch records the resting y, and resetPos clears
            // it again.
            if (yStartPos.isNaN()) {
                yStartPos = mainImageView.y
            } else if (mainImageView.y != yStartPos) {
                // Example: a screen 2000 px tall gives screenCenterY 1000; a 2000 px image dragged
                // 400 px (up or down, since abs is taken) gives currentY = -400 + 1000 = 600, so
                // alpha = (400 * 255) / 1000 = 102 and transparency is 153.
                val currentY: Double = (-Math.abs(mainImageView.y)).toDouble() + mainImageView.height / 2

                alpha = ((this.screenCenterY - currentY) * 255).toInt() / screenCenterY.toInt()
                if (!yStartPos.isNaN() && alpha < 255) {
                    if (view.mAttacher!!.getScale() == 1f) {
                        val transparency: Int = 255 - alpha
                        if (transparency >= 0) {
                            setupTransparency(view, transparency)
                        }
                    }
                }
            }

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    yCoOrdinate =
                        mainImageView.y - event.rawY

                    x1 = event.x
                    y1 = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // x2 and y2 are only updated on ACTION_UP and other non-move actions, so this
                    // compares the stored down point with the end point of the previous gesture.
                    if (Math.abs(x1 - x2) < Math
                                    .abs(y1 - y2)
                    ) {
                        val newY = event.rawY + yCoOrdinate

                        val adaptedY = newY

                        if (view.mAttacher!!.getScale() == 1f) {
                            mainImageView.y = adaptedY
                            view.mAttacher!!.setZoomable(false)

                        }
                    }
                }
                MotionEvent.ACTION_UP -> {

                    x2 = event.x
                    y2 = event.y
                    val deltaX: Float = x2 - x1
                    val deltaY: Float = y2 - y1

                    // A mostly vertical gesture with some sideways movement closes when far enough,
                    // otherwise it snaps back.
                    if (Math.abs(deltaX) > 0f && Math
                                    .abs(deltaX) < Math
                                    .abs(deltaY)
                    ) {
                        if (!isScaled(view)) {
                            if (!closeActivity(view)) resetPos(view)
                            return@setOnTouchListener false
                        }
                    }

                    // Reached for gestures that are not mostly vertical, such as a tap with no
                    // sideways movement; an unzoomed image still closes or snaps back.
                    if (!isScaled(view)) {
                        if (closeActivity(view)) return@setOnTouchListener false
                        resetPos(view)
                    }
                }
                else -> {
                    x2 = event.x
                    y2 = event.y
                    val deltaX: Float = x2 - x1
                    val deltaY: Float = y2 - y1

                    if (Math.abs(deltaX) > 0f && Math.abs(deltaX) < Math.abs(deltaY)) {
                        if (!isScaled(view)) return@setOnTouchListener false
                    }

                    if (!isScaled(view)) {
                        if (closeActivity(view)) return@setOnTouchListener false
                        resetPos(view)
                    }
                }
            }

            return@setOnTouchListener true
        }

    }

    private fun closeActivity(view: GalleryViewPagerItemView): Boolean {
        // The threshold is 70 out of 255: with screenCenterY 1000, alpha first exceeds 70 at a
        // drag of 279 px (279 * 255 / 1000 = 71).
        if (alpha > 70) {
            // Hides the page at once before the activity finishes.
            view.animate().alpha(0f).duration = 0

            (view.context as AppCompatActivity).finish()
            return true
        }
        return false
    }

    private fun isScaled(view: GalleryViewPagerItemView): Boolean {
        // This is an exact float comparison, so any scale other than exactly 1 counts as zoomed.
        return !(view.mAttacher!!.getScale() == 1f)
    }

    private fun resetPos(view: GalleryViewPagerItemView) {
        val currentY = view.mainImageView!!.y
        if (!isScaled(view)) {
            view.mAttacher!!.setZoomable(true)

            if (currentY != yStartPos) {
                view.mainImageView!!.animate().y(yStartPos).setDuration(100L).start()
            }
            // Clearing the baseline lets the next touch record a fresh resting y.
            yStartPos = Float.NaN
            setupTransparency(view, 255)
        }
    }

    private fun setupTransparency(view: GalleryViewPagerItemView?, i: Int) {
        // background looks up the blurred layout in container on each access.
        background.alpha = i
        view?.mainImageView?.imageAlpha = i
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the platform's status_bar_height dimension; 0 is returned when it is not found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    companion object {
        internal val MIN_DISTANCE = 1
    }
}

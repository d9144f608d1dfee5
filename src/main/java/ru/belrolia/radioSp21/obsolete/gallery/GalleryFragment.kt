package ru.belrolia.radioSp21.obsolete.gallery

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.BaseFragment
import com.ContextUtils
import com.DimensionHelper
import com.FontRes
import com.LayoutIds
import com.PageSelectedEvent
import com.PhotoGalleryEvent
import com.ResourceIds
import com.UiToggleEvent
import de.greenrobot.event.EventBus
import java.util.Locale
import ru.belrolia.reader.R
import ru.belrolia.reader4.ui.view.HackyViewPager
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class GalleryFragment : BaseFragment() {

    /**
     * Created in onViewCreated and closed in onDestroyView; the many non-null assertions rely on
     * that lifetime.
     */
    private var pagerAdapter: GalleryPagerAdapter2? = null
    private var toolbar: View? = null
    private var gradientDown: ImageView? = null
    private var imageCounter: TextView? = null
    private var blurredLayout: View? = null
    private var descriptionView: TextView? = null
    private var goBackButton: ImageView? = null
    private var viewPager: HackyViewPager? = null

    private var isUiShowing = false
    private var isInitialized = true

    /**
     * Intent extra keys: the serialized Media list and the index of the page to open first.
     */
    val listExtraKey = "mDatas"
    val positionExtraKey = "position"
    val REQUEST_CODE = 3456

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(LayoutIds.fragment_best_photo_gallery, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        pagerAdapter!!.close()
    }

    /**
     * Passes the current state, so each UiToggleEvent flips the overlay between shown and hidden.
     */
    fun onEventMainThread(event: UiToggleEvent) {
        toggleUiVisibility(isUiShowing)
    }

    override fun onResume() {
        super.onResume()
        setEncDescription()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isUiShowing", isUiShowing)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(ResourceIds.gallery_toolbar)
        gradientDown = view.findViewById(ResourceIds.gradientDown)
        imageCounter = view.findViewById(ResourceIds.imageCounter)
        blurredLayout = view.findViewById(ResourceIds.blurredLayout)
        descriptionView = view.findViewById(ResourceIds.imageGalleryBestDescription)
        goBackButton = view.findViewById(ResourceIds.go_back)
        viewPager = view.findViewById(ResourceIds.galleryViewPager)

        // The description may take at most half the screen height and scrolls beyond that; on a
        // 1920 px tall screen the cap is 960 px.
        descriptionView!!.maxHeight = DimensionHelper.getScreenHeight(requireActivity()) / 2
        descriptionView!!.movementMethod = ScrollingMovementMethod()

        goBackButton!!.setOnClickListener { v -> finishActivity(ContextUtils.getActivity(v.context) as Activity) }
        pagerAdapter = GalleryPagerAdapter2(view, null, viewPager!!)
        // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept.
        viewPager!!.setOffscreenPageLimit(0)
        viewPager!!.setAdapter(pagerAdapter)
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            // A non-Media item clears the description text but leaves the counter and backdrop as
            // they were.
            override fun onPageSelected(i: Int) {
                EventBus.getDefault().post(PageSelectedEvent(i))

                val o = pagerAdapter!!.getMedia(i)

                if (o is Media) {
                    val drawable = getBackground(o)
                    if (drawable != null) {
                        blurredLayout!!.setBackground(drawable)
                    }
                    setEncDescription()
                } else {
                    descriptionView?.text = ""
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })

        val activity = requireActivity()

        // With no position extra the gallery opens on the first item; with no list extra the
        // adapter stays empty.
        val position = activity.intent.getIntExtra(positionExtraKey, 0)
        val mDatas = activity.intent.getSerializableExtra(listExtraKey) as ArrayList<Media>?
        if (mDatas != null) {
            refreshAdapter(mDatas, position)
            // The first page's backdrop is set here directly rather than through the page
            // listener.
            if (currentMedia() is Media) {
                val media = currentMedia() as Media
                val drawable = getBackground(media)
                if (drawable != null) {
                    blurredLayout!!.setBackground(drawable)
                }
            }
        }

        // Passing the negation reapplies the saved state: saved true gives false, which shows the
        // UI; saved false gives true, which hides it.
        if (savedInstanceState != null) {
            isUiShowing = savedInstanceState.getBoolean("isUiShowing")
            toggleUiVisibility(!isUiShowing)
        } else {
            isUiShowing = true
        }
    }

    /**
     * Returns Any?, so callers check for Media before using the item.
     */
    private fun currentMedia(): Any? {
        return pagerAdapter!!.getMedia(viewPager!!.currentItem)
    }

    /**
     * Left-to-right gradient from the poster color to a shifted copy of it; null when the media
     * has no average color, and the caller then keeps the old backdrop.
     */
    private fun getBackground(video: Media): GradientDrawable? {

        val topColor = topColor(video)
        if (topColor != null) {
            return GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(topColor, hsvToApply(topColor)))
        }
        return null
    }

    /**
     * Value is raised by 0.2 times saturation and then cut by a fifth, so s 0.5 and v 0.6 give
     * 0.7, then 0.56.
     */
    private fun hsvToApply(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] += 0.2f * hsv[1]
        hsv[2] -= 0.2f * hsv[2]
        return Color.HSVToColor(hsv)
    }

    private fun refreshAdapter(mDatas: ArrayList<Media>, selectedItem: Int) {
        pagerAdapter!!.items = mDatas
        viewPager!!.currentItem = selectedItem
        setEncDescription()
    }

    internal fun setEncDescription() {
        if (currentMedia() is Media) {

            val media = currentMedia() as Media
            val description = SpannableStringBuilder()
            if (!TextUtils.isEmpty(media.description)) {
                description.append(media.description)
            } else if (!TextUtils.isEmpty(media.title)) {
                description.append(media.title)
            }

            if (!TextUtils.isEmpty(media.copyright)) {
                description.append('\n')
                description.append("© ")
                description.append(media.copyright)
            }

            descriptionView?.text = description.toString()
            applyScaledFont(descriptionView, FontRes.paragraph_1_r)
            val photoGallery = pagerAdapter!!.items

            // Position comes from indexOf, so media at index 2 of 10 reads "3" plus the "of"
            // string plus "10"; equal items report the first match.
            imageCounter?.text = (photoGallery.indexOf(media) + 1).toString() + " " + getString(R.string.quiz_result_of) + " " + photoGallery.size

        }
    }

    // Hides the UI while it is showing, shows it otherwise.
    private fun toggleUiVisibility(isShowing: Boolean) {
        // isUiShowing takes the new state, so the next call with it flips the UI back.
        if (!isShowing) {
            isUiShowing = true
            goBackButton?.visibility = View.VISIBLE
            descriptionView!!.visibility = View.VISIBLE
            gradientDown?.visibility = View.VISIBLE
            imageCounter?.visibility = View.VISIBLE
            toolbar?.visibility = View.VISIBLE
        } else {
            isUiShowing = false
            goBackButton?.visibility = View.GONE
            gradientDown?.visibility = View.GONE
            descriptionView?.visibility = View.GONE
            imageCounter?.visibility = View.GONE
            toolbar?.visibility = View.GONE
        }
    }

    /**
     * Lowercases the stored hex and prefixes an opaque "ff" alpha when it is missing, so "3a5f8c"
     * is parsed as "#ff3a5f8c"; text that is not valid hex makes Color.parseColor throw.
     */
    private fun topColor(video: Media): Int? {

        var posterAverageColor: String? = null
        if (!TextUtils.isEmpty(video.mPosterAverageColor)) {
            posterAverageColor = video.mPosterAverageColor
            posterAverageColor = posterAverageColor!!.lowercase(Locale.getDefault())
            if (!posterAverageColor.startsWith("ff")) {
                posterAverageColor = "ff" + posterAverageColor
            }
            return Color.parseColor("#" + posterAverageColor)
        }

        return null
    }

    fun onEventMainThread(rs: PhotoGalleryEvent) {

        var message = ""

        val status = rs.status()
        // Statuses 1, 2 and 3 map to the success, no-connection and failure strings; any other
        // status shows a toast with empty text.
        if (status == 1) {
            message = resources.getString(R.string.photo_gallery_succes)
        } else if (status == 2) {
            message = resources.getString(R.string.photo_gallery_no_inet)
        } else if (status == 3) {
            message = resources.getString(R.string.photo_gallery_fail)
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    }

    companion object {

        /**
         * Throws ClassCastException if the activity is not an AppCompatActivity; otherwise it
         * finishes it and returns true.
         */
        fun finishActivity(activity: Activity): Boolean {
            (activity as AppCompatActivity).finish()
            return true
        }
    }
}

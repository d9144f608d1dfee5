package ru.belrolia.reader5.ui.gallery

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import androidx.core.app.ActivityCompat
import com.ActivityUtils
import de.greenrobot.event.EventBus
import com.BaseCommentsFragment
import androidx.core.content.ContextCompat
import com.FontRes
import com.LayoutIds
import com.ResourceIds
import androidx.lifecycle.viewmodel.CreationExtras

import com.nostra13.universalimageloader.core.ImageLoader

import java.util.ArrayList
import java.util.Locale

import ru.belrolia.reader.R
import ru.belrolia.reader4.ui.view.HackyViewPager
import ru.belrolia.reader5.ui.gallery.events.OnImageGalleryTapped
import ru.belrolia.reader5.ui.gallery.events.OnSelectedGalleryImageChangedEvent
import ru.belrolia.reader5.ui.gallery.events.ShowResultSaveGallery
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class GalleryFragment : BaseCommentsFragment() {

    private var blurredLayout: View? = null
    private var galleryPagerAdapter: GalleryPagerAdapter? = null
    private var go_back: ImageView? = null
    private var galleryViewPager: HackyViewPager? = null
    private var imageGalleryBestDescription: TextView? = null
    private var gradientDown: ImageView? = null
    private var imageCounter: TextView? = null
    private var gallery_toolbar: View? = null

    /**
     * Set only through setBlurred and read only through isBlurred; isUiShowing is true while the
     * back button, gradient, counter and toolbar are visible.
     */
    private var isBlurred = false
    private var isUiShowing = false
    /**
     * Request code passed to ActivityCompat.requestPermissions; because the request goes through
     * the activity, the result is delivered to the activity's permission callback.
     */
    private val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3456

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras

    /**
     * Requires onViewCreated to have run, since both the adapter and the pager are dereferenced
     * with !!. The result is untyped, so every caller checks for Media before using it.
     */
    private fun currentMedia(): Any? {
        return galleryPagerAdapter!!.getMedia(galleryViewPager!!.getCurrentItem())
    }

    /**
     * Builds a left-to-right gradient from the poster's average color to a shifted shade of it;
     * returns null when there is no color, and callers then keep the background they already had.
     */
    private fun getBackground(currentMedia: Media): GradientDrawable? {
        val topColor = topColor(currentMedia) ?: return null
        return GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                topColor,
                hsvToApply(topColor)
            )
        )
    }

    /**
     * Only the value channel changes: it is raised by a fifth of the saturation, then cut by 20%.
     * With saturation 0.5 and value 0.8, this gives 0.8 + 0.1 = 0.9, then 0.9 - 0.18 = 0.72; hue
     * and saturation stay the same, and the result is opaque.
     */
    private fun hsvToApply(i: Int): Int {
        val fArr = FloatArray(3)
        Color.colorToHSV(i, fArr)
        fArr[2] = fArr[2] + (fArr[1] * 0.2f)
        fArr[2] = fArr[2] - (fArr[2] * 0.2f)
        return Color.HSVToColor(fArr)
    }

    /**
     * Refreshes the currently used adapter
     *
     * @param items    new data collection to refresh adapter with
     * @param startPos position to scroll to
     */
    private fun refreshAdapter(items: ArrayList<Media>, startPos: Int) {
        // The items must be set before setCurrentItem so that startPos is a valid page, and the
        // caption refresh then reads that page.
        galleryPagerAdapter!!.setItems(items)
        galleryViewPager!!.setCurrentItem(startPos)
        setEncDescription()
    }

    /**
     * Passing true hides the controls with GONE and passing false shows them; callers pass the
     * current isUiShowing to flip the state.
     */
    private fun toggleUiVisibility(needToClose: Boolean) {
        if (!needToClose) {
            isUiShowing = true

            go_back?.visibility = View.VISIBLE
            gradientDown?.visibility = View.VISIBLE
            imageCounter?.visibility = View.VISIBLE
            gallery_toolbar?.visibility = View.VISIBLE
        } else {
            isUiShowing = false

            go_back?.setVisibility(View.GONE)
            gradientDown?.setVisibility(View.GONE)
            imageCounter?.setVisibility(View.GONE)
            gallery_toolbar?.setVisibility(View.GONE)
        }
    }

    /**
     * Adds an "ff" alpha prefix unless the string already starts with it, ignoring case. For
     * example, "336699" becomes "#ff336699", an opaque ARGB color. An empty or null color yields
     * null.
     */
    private fun topColor(currentMedia: Media): Int? {
        var parseColor: Int? = null
        if (!TextUtils.isEmpty(currentMedia.mPosterAverageColor)) {
            var color = currentMedia.mPosterAverageColor!!
            if (!color.lowercase(Locale.getDefault()).startsWith("ff")) {
                color = "ff$color"
            }
            parseColor = Color.parseColor("#$color")
        }
        return parseColor
    }

    fun isBlurred(): Boolean {
        return isBlurred
    }

    fun setBlurred(blurred: Boolean) {
        isBlurred = blurred
    }

    /**
     * Returns true only when the permission is granted (0 is PERMISSION_GRANTED). Otherwise it
     * starts the system request and returns false, so the caller has to try again after the user
     * answers. The context is cast to Activity for the request.
     */
    fun isPermissionGrantedAndRequestStoragePermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                (getContext() as Activity?)!!,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
            )
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registration happens here and is paired with the unregister in onDestroyView, so events
        // arrive only while the view exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(LayoutIds.fragment_best_photo_gallery, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // The adapter is closed after unregistering, so no event reaches it once it is closed.
        galleryPagerAdapter!!.close()
    }

    /**
     * Because the current flag is passed, visible controls get hidden and hidden controls get
     * shown.
     */
    fun onEventMainThread(event: OnImageGalleryTapped) {
        toggleUiVisibility(isUiShowing)
    }

    override fun onResume() {
        super.onResume()
        setEncDescription()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Stored under the same key that onViewCreated reads back.
        savedInstanceState.putBoolean("isUiShowing", isUiShowing)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gallery_toolbar = view.findViewById(ResourceIds.gallery_toolbar)
        gradientDown = view.findViewById(ResourceIds.gradientDown)
        imageCounter = view.findViewById(ResourceIds.imageCounter)
        blurredLayout = view.findViewById(ResourceIds.blurredLayout)
        imageGalleryBestDescription =
            view.findViewById<TextView>(ResourceIds.imageGalleryBestDescription)
        go_back = view.findViewById<ImageView>(ResourceIds.go_back)
        // Back closes the whole hosting activity, not just this fragment.
        go_back!!.setOnClickListener(View.OnClickListener { v ->
            popGalleryFragment(ActivityUtils.findActivity(v.getContext()) as Activity)
        })
        galleryViewPager = view.findViewById<HackyViewPager>(ResourceIds.galleryViewPager)
        galleryPagerAdapter = GalleryPagerAdapter(view, null, galleryViewPager)
        // ViewPager raises any limit below 1 to its default of 1, so neighbouring pages stay
        // loaded.
        galleryViewPager!!.setOffscreenPageLimit(0)
        galleryViewPager!!.setAdapter(galleryPagerAdapter)
        galleryViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {
            }

            override fun onPageScrolled(i: Int, f: Float, i2: Int) {
            }

            // The page index is posted first. For a Media page, the gradient changes only when the
            // item has a color, so otherwise the previous page's gradient remains. A non-Media
            // page clears the caption and leaves the counter as it was.
            override fun onPageSelected(i: Int) {
                EventBus.getDefault().post(OnSelectedGalleryImageChangedEvent(i))
                val media = galleryPagerAdapter!!.getMedia(i)
                if (media is Media) {
                    val background = getBackground(media)
                    if (background != null) {
                        blurredLayout!!.setBackground(background)
                    }
                    setEncDescription()
                } else {
                    imageGalleryBestDescription?.text = ""
                }
            }
        })
        // The data comes from the activity intent, not from fragment arguments; with no list, the
        // pager stays empty.
        val intent = requireActivity().intent
        val position = intent.getIntExtra(ARG_POS, 0)
        val items = intent.getSerializableExtra(ARG_MEDIA_DATA) as ArrayList<Media>?
        if (items != null) {
            refreshAdapter(items, position)
            if (currentMedia() is Media) {
                val background = getBackground(currentMedia() as Media)
                if (background != null) {
                    blurredLayout!!.setBackground(background)
                }
            }
        }
        // On restore, a saved true passes false to toggleUiVisibility, so the controls are shown,
        // and a saved false hides them. On a fresh start the controls stay as inflated and are
        // treated as visible.
        if (savedInstanceState != null) {
            isUiShowing = savedInstanceState.getBoolean("isUiShowing")
            toggleUiVisibility(!isUiShowing)
        } else {
            isUiShowing = true
        }
    }

    /**
     * Extra keys read from the activity intent in onViewCreated.
     */
    val ARG_MEDIA_DATA = "mDatas"
    val ARG_POS = "position"

    /**
     * Returns without doing anything when there is no download URL. The memory cache is cleared
     * first so the bitmap is not taken from it.
     */
    internal fun saveImage(media: Media?) {
        val url = if (media != null && !TextUtils.isEmpty(media.getDownloadUrl()))
            media.getDownloadUrl()
        else
            null
        if (TextUtils.isEmpty(url)) {
            return
        }
        ImageLoader.getInstance().getMemoryCache().clear()
        ImageLoader.getInstance().loadImage(url, GalleryImageLoadingListener())
    }

    internal fun setEncDescription() {
        if (currentMedia() is Media) {
            val currentMedia = currentMedia() as Media
            val spannableStringBuilder = SpannableStringBuilder()
            if (!TextUtils.isEmpty(currentMedia.getDescription()))
                spannableStringBuilder.append(currentMedia.getDescription())
            else if (!TextUtils.isEmpty(currentMedia.getTitle()))
                spannableStringBuilder.append(currentMedia.getTitle())


            if (!TextUtils.isEmpty(currentMedia.getCopyright())) {
                spannableStringBuilder.append('\n')
                spannableStringBuilder.append("© ")
                spannableStringBuilder.append(currentMedia.getCopyright())
            }
            imageGalleryBestDescription?.setText(spannableStringBuilder.toString())
            applyScaledFont(
                imageGalleryBestDescription!!,
                FontRes.paragraph_1_r
            )

            val tv = imageGalleryBestDescription
            // Waits 100 ms so the text has been laid out and lineCount reflects the new caption;
            // more than three lines sets bottomSheetEnabled.
            tv?.postDelayed({
                imageGalleryBestDescription?.let { view ->
                    bottomSheetEnabled = view.lineCount > 3
                }
            }, 100)
            // The counter is 1-based and uses indexOf, which relies on equals. For the third of
            // ten items it reads "3 <from> 10", and an item that is not found shows 0.
            val items = galleryPagerAdapter!!.getItems()
            imageCounter!!.text = (items!!.indexOf(currentMedia) + 1).toString() + " " + getString(
                R.string.from
            ) + " " + items!!.size
        }
    }

    var bottomSheetEnabled = true

    /**
     * States 1 to 3 map to the success, no-internet and failure strings; any other state shows a
     * toast with an empty message.
     */
    fun onEventMainThread(event: ShowResultSaveGallery) {
        var message = ""
        when (event.state) {
            1 -> message = getResources().getString(R.string.photo_gallery_succes)
            2 -> message = getResources().getString(R.string.photo_gallery_no_inet)
            3 -> message = getResources().getString(R.string.photo_gallery_fail)
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show()
    }

    companion object {

        /**
         * Finishes the activity and always reports true.
         */
        fun popGalleryFragment(activity: Activity): Boolean {
            (activity as AppCompatActivity).finish()
            return true
        }
    }
}

package ru.belrolia.reader5.ui.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ActivityUtils
import com.LayoutIds
import com.ResourceIds
import de.greenrobot.event.EventBus
import ru.belrolia.reader.R
import ru.belrolia.reader4.ui.view.HackyViewPager
import ru.belrolia.reader5.ui.gallery.GalleryPagerAdapter
import ru.belrolia.reader5.ui.gallery.GalleryViewPagerItemView
import ru.belrolia.reader5.ui.gallery.events.OnSelectedGalleryImageChangedEvent
import ru.belrolia.riadata.core.model.Media

class PhotobookView : RelativeLayout {

    private var galleryViewPager: HackyViewPager? = null
    private var galleryPagerAdapter: GalleryPagerAdapter? = null
    private var go_back: ImageView? = null

    /**
     * Falls back to 0 when the pager was not found.
     */
    val selectedItem: Int
        get() {
            return if (galleryViewPager != null) {
                this.galleryViewPager!!.currentItem
            } else {
                0
            }
        }

    /**
     * Property initializers run before the constructor bodies, so this listener already exists
     * when init() hands it to the adapter.
     */
    val imageClickListener: GalleryViewPagerItemView.ImageClickListener = object : GalleryViewPagerItemView.ImageClickListener {
        override fun onClicked() {
            val selectedItem = selectedItem
            // Passes the adapter's whole item list and the current index, so the gallery opens on
            // the same image.
            ActivityUtils.showGallery(this@PhotobookView.context, galleryPagerAdapter!!.getItems() as ArrayList<Media>, selectedItem)
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(LayoutIds.fragment_best_photo_book, this, true)
        go_back = view.findViewById<View>(ResourceIds.go_back) as ImageView?
        go_back!!.visibility = GONE
        galleryViewPager = view.findViewById<View>(ResourceIds.galleryViewPager) as HackyViewPager?
        galleryPagerAdapter = GalleryPagerAdapter(this, imageClickListener, null)
        galleryPagerAdapter!!.attachZoomer = false
        (galleryViewPager as HackyViewPager).setOffscreenPageLimit(0)
        galleryViewPager!!.setAdapter(galleryPagerAdapter)
        (galleryViewPager as HackyViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                // The event carries the raw page index; the caption is then rebuilt from that
                // page's item, or cleared when the item is not a Media.
                EventBus.getDefault().post(OnSelectedGalleryImageChangedEvent(i))
                val obj = galleryPagerAdapter!!.getMedia(i)
                if (obj is Media) {
                    setEncDescription(obj)
                    TextUtils.isEmpty(obj.getDownloadUrl())
                } else {
                    setEncDescription(null)
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
    }

    /**
     * Items are set before the position so that the index refers to the new list. The caption is
     * set directly because ViewPager does not report onPageSelected when the position is
     * unchanged.
     */
    fun refreshAdapter(mediaList: ArrayList<Media>, position: Int) {
        if (galleryPagerAdapter != null) {
            galleryPagerAdapter!!.IsPhotoBook = true
            galleryPagerAdapter!!.setItems(mediaList)
            if (this.galleryViewPager != null) {
                galleryViewPager?.setCurrentItem(position)
            }
            if (galleryPagerAdapter!!.getMedia(position) is Media) {
                setEncDescription(galleryPagerAdapter!!.getMedia(position) as Media)
            }
        }
    }

    internal fun setEncDescription(encMedia: Media?) {
        val builder = SpannableStringBuilder()
        if (encMedia != null) {
            if (!TextUtils.isEmpty(encMedia.getCopyright())) {
                builder.append("© ")
                builder.append(encMedia.getCopyright())
            }
        }
        val textView = this.findViewById<View>(ResourceIds.copyrightText) as TextView
        textView.text = builder
        val list = (galleryPagerAdapter!!).getItems() as List<Media>
        val imageCounter = this.findViewById<View>(ResourceIds.imageCounter) as TextView
        if (imageCounter != null) {
            // The counter is one-based: the third of five items gives 3, then the from string,
            // then 5. Media missing from the list gives indexOf -1, so the counter reads 0.
            imageCounter.text = (list.indexOf(encMedia) + 1).toString() + " " + context.resources.getString(R.string.from) + " " + list.size
        }
    }

}

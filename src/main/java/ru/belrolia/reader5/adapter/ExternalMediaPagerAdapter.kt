/*
 * Builds the pages of a ViewPager from a list of external media items, each page an inflated card
 * whose RoundedImageView is filled through Universal Image Loader. The list is copied once in the
 * constructor, so later changes to the caller's list never reach the pager. The two styling flags
 * and the click listener are read each time instantiateItem builds a page, so setTwitterPager,
 * setInstagramPager and setListener only affect pages created after they are called.
 */
package ru.belrolia.reader5.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

import com.dpToPx
import com.isTabletScreen

import com.nostra13.universalimageloader.core.ImageLoader

import java.util.ArrayList

import ru.belrolia.reader4.R
import ru.belrolia.reader4.data.article.body.ExternalMedia
import ru.belrolia.reader5.listener.imageloader.ExternalImageLoadingListener
import ru.belrolia.reader5.ui.view.RoundedImageView
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.riadata.settings.di.modules.isLoadingImage
import ru.belrolia.shared.obsolete.CornerType

class ExternalMediaPagerAdapter(context: Context, pData: ArrayList<ExternalMedia>) : PagerAdapter() {

    /**
     * Own copy of the media list, filled only in init; getCount and instantiateItem both read from
     * it.
     */
    private val mDatas = ArrayList<ExternalMedia>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var mListener: View.OnClickListener? = null
    /**
     * Checked before mIsInstagramPager in instantiateItem, so if both flags are set the Twitter
     * styling wins.
     */
    private var mIsTwitterPager = false
    private var mIsInstagramPager = false

    init {
        mDatas.addAll(pData)
    }

    fun setInstagramPager() {
        mIsInstagramPager = true
    }

    fun setTwitterPager() {
        mIsTwitterPager = true
    }

    fun setListener(mListener: View.OnClickListener?) {
        this.mListener = mListener
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return mDatas.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Returning null keeps nothing for state restoration, and restoreState is left empty to match.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val cView = inflater.inflate(ru.belrolia.reader4.R.layout.item_external_media, view, false)
        var image = cView.findViewById<RoundedImageView>(ru.belrolia.reader4.R.id.item_external_media_enclosure_scaled_image_view)

        if (!isTabletScreen) {
            val param: RelativeLayout.LayoutParams = image.layoutParams as RelativeLayout.LayoutParams
            // On phones the image gets a 6dp margin on both sides, so the two half-width pages
            // from getPageWidth do not touch each other.
            val mPadding = 6.dpToPx
            param.rightMargin = mPadding
            param.leftMargin = mPadding
            image.layoutParams = param
        }

        // The 1.5 ratio is set for every page, whatever the media's own size.
        image.setRatio(1.5)

        if (mIsTwitterPager) {
            image.setRoundedCorners(12)
            image.setCornerRadius(cView.resources.getDimensionPixelSize(R.dimen.corner_radius_img_best))
        } else if (mIsInstagramPager) {
            image.setRoundedCorners(0)
        }

        val media = mDatas[position]
        val showImage = isLoadingImage()
        var imageUrl: String? = null

        if (!mDatas.isEmpty()) {
            // media types 20 and 60 are shown by their poster image
            imageUrl = if (media.type == 20 ||
                    media.type == 60) {
                media.posterUrl
            } else {
                media.sourceUrl
            }
        }

        // Every page takes height and width from the first item, not its own; height > width then
        // picks the portrait loader config.
        val height = mDatas[0].height
        val width = mDatas[0].width
        val listener: ExternalImageLoadingListener?

        if (!mIsTwitterPager) {
            listener = ExternalImageLoadingListener(CornerType.Rounded, imageUrl, height, 1, 1)
        } else {
            listener = null
        }

        // When the image-loading setting is off, no load is started and the view keeps what the
        // layout gives it.
        if (showImage) {
            image.let {
                ImageLoader.getInstance().displayImage(
                        imageUrl,
                        image,
                        ImageLoaderHelper.getInstance().getConfigInjectImage(height > width),
                        listener)
            }
        }

        // The container gets the view at index 0; the returned view is the key that
        // isViewFromObject and destroyItem later compare against.
        view.addView(cView, 0)
        cView.isClickable = true
        if (mListener != null) {
            cView.setOnClickListener(mListener)
        }
        return cView
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Phones show two pages side by side at half width each; tablets show one full-width page.
     */
    override fun getPageWidth(position: Int): Float {
        return if (isTabletScreen) 1f else 0.5f
    }
}

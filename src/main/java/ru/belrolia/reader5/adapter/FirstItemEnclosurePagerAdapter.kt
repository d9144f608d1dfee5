/*
 * Supplies the pages of an article header pager, one per Media item, picking one of two layouts
 * per page. Items of type 50 or 20, or marked isUseHires, are handed to FirstMediaHolder with the
 * full article body list; every other item becomes a clickable image page whose URL is built by
 * ApiEngineHelper from the media's issuer, id, size and etag. setMedia replaces both lists and
 * calls notifyDataSetChanged, and since getItemPosition returns POSITION_NONE every page is then
 * rebuilt. When a quiz is attached through the Quiz overload, tapping an image page opens the quiz
 * instead of the image viewer.
 */
package ru.belrolia.reader5.adapter

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

import com.ActivityUtils
import com.FirstMediaHolder
import com.QuizActions
import com.dpToPxScaled
import com.getActivity
import com.getColorCompat
import com.getOrientation
import com.isTabletScreen
import com.setTestTag

import com.nostra13.universalimageloader.core.ImageLoader

import java.util.ArrayList

import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.R
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.reader4.data.article.Quiz
import ru.belrolia.reader5.listener.imageloader.ExternalImageLoadingListener
import ru.belrolia.reader5.ui.view.RoundedImageView
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.riadata.settings.di.modules.isLoadingImage
import ru.belrolia.shared.obsolete.CornerType

class FirstItemEnclosurePagerAdapter(context: Context, list: ArrayList<Media>?) : PagerAdapter() {

    private val mDatas: ArrayList<Media> = ArrayList()
    /**
     * Body list passed as the second argument to FirstMediaHolder.onBind and to
     * ActivityUtils.openImageViewer.
     */
    private val mFullData: ArrayList<IBodyItem> = ArrayList()
    private val inflater = LayoutInflater.from(context)
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * When non-null, clicks on image pages go to QuizActions.openQuiz. Only the Quiz overload of
     * setMedia sets it; the list overload leaves it unchanged.
     */
    internal var quiz: Quiz? = null

    init {
        val orientation = getOrientation(getActivity(context))
        // Both sizes start equal at 320dp scaled; instantiateItem recomputes them for image pages
        // whose media has an id.
        imageWidth = 320.dpToPxScaled

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageHeight = imageWidth
        } else {
            imageHeight = imageWidth
        }

        if (list != null) {
            mDatas.addAll(list)
        }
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

    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        var cView: View? = null
        val media = mDatas[position]
        if ((media.type == 50) ||
                (media.type == 20) ||
                media.isUseHires) {
            cView = inflater.inflate(ru.belrolia.reader4.R.layout.item_first_media, view, false)

            val holder = FirstMediaHolder(cView)
            holder.onBind(media, mFullData)
            cView = holder.itemView
            view.addView(cView, 0)
        } else {
            cView = inflater.inflate(ru.belrolia.reader4.R.layout.first_item_page_image, view, false)
            val image = cView.findViewById<RoundedImageView>(ru.belrolia.reader4.R.id.item_first_news_enclosure_image_view)



            try {

                var imageUrl: String? = null
                // Without an id no URL is built, so imageUrl stays null and the size fields keep
                // their last values.
                if (!media.id.isNullOrEmpty()) {

                    // Phones scale the view by ratio 1.5, while tablets get a fixed height from a
                    // dimension and ratio 1.0 only feeds the requested size. Example: if 320dp
                    // scales to 640px, a phone requests 640 x 426 (640 / 1.5 truncated) and a
                    // tablet 640 x 640.
                    var ratio = 1.5
                    if (isTabletScreen)
                        ratio = 1.0
                    if (!isTabletScreen) {
                        image.setRatio(ratio)
                    } else {
                        image.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, image.resources.getDimensionPixelSize(R.dimen.article_first_photo_tablet_height))
                    }
                    val scaledWidth = 320.dpToPxScaled
                    imageWidth = scaledWidth
                    imageHeight = (imageWidth / ratio).toInt()
                    // imageWidth and imageHeight are fields, so the values set here also feed the
                    // listener below and stay in place for later pages.
                    imageUrl = ApiEngineHelper.getInstance().getImageUrl(image.context, media.issuer, media.id!!, imageHeight, imageWidth, 10, media.etag)
                }
                val options = ImageLoaderHelper.getInstance().getConfigInjectImage(false)

                val showImage = isLoadingImage()

                // With image loading off, the fail drawable is shown at once and the URL is
                // replaced by a fixed local address, yet displayImage is still called with the
                // listener.
                if (!showImage) {
                    imageUrl = "https://127.0.0.1"
                    image.setImageDrawable(options.getImageOnFail(image.resources))
                }

                val listener = ExternalImageLoadingListener(CornerType.TopRounded, imageUrl, imageHeight, imageWidth, imageHeight)

                ImageLoader.getInstance().displayImage(imageUrl, image, options, listener)


            } catch (e: Resources.NotFoundException) {
                // Reached when a resource lookup above throws; the page then shows a solid
                // background colour in place of the image.
                val c = image.context

                image.setBackgroundColor(c.getColorCompat(R.color.other_message))
            }

            view.addView(cView, 0)
            cView.isClickable = true
            image.setTestTag("${position}_image")

            // On a click an attached quiz takes priority; without one, only type 10 items open the
            // image viewer, passing this media and the body list.
            cView.setOnClickListener {
                quiz?.apply {
                    QuizActions.openQuiz(this)
                } ?: run {
                    if (media.type == 10) {
                        ActivityUtils.openImageViewer(image, mDatas[position], mFullData)
                    } else if ((media.type == 50 || media.type == 60) && !TextUtils.isEmpty(media.sourceUrl)) {

                    }
                }

            }
        }
        // Both branches assign cView, so the non-null assertion holds.
        return cView!!
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    fun setMedia(pData: Quiz, pFullData: ArrayList<IBodyItem>) {
        quiz = pData

        val medias = ArrayList<Media>()
        // With no cover nothing is replaced and notifyDataSetChanged is not called, although quiz
        // has already been updated.
        pData.cover?.apply {
            medias.add(this)
            setMedia(medias, pFullData)
        }
    }

    /**
     * Replaces both lists with copies of the arguments and notifies the pager; through
     * POSITION_NONE all current pages are then recreated.
     */
    fun setMedia(pData: ArrayList<Media>, pFullData: ArrayList<IBodyItem>) {
        mDatas.clear()
        mDatas.addAll(pData)

        mFullData.clear()
        mFullData.addAll(pFullData)
        notifyDataSetChanged()
    }
}

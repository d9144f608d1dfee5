/*
 * Exposes a publisher's logo, name, country and a link to the original article to data binding.
 * The constructor copies values from the Publisher into properties, wraps the original's title in
 * an underline tag, and stores the media poster size in companion fields. The imgSource binding
 * adapter later reads those shared fields to size the logo. A view model must therefore be
 * constructed before the adapter runs, and the most recent instance whose publisher has media sets
 * the size for every logo.
 */
package ru.belrolia.inosmi.article.publisher

import android.app.Application
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.AndroidViewModel
import com.DimenRes
import com.HtmlUtils
import com.IntentUtils
import com.nostra13.universalimageloader.core.ImageLoader
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.Publisher

class PublisherViewModel(publisher: Publisher, application: Application) : AndroidViewModel(application) {

    var publisher: Publisher? = publisher
    var imgeUrl: String? = publisher.getMedia()?.sourceUrl
    var source: String? =  publisher.title
    var country: String? = publisher.countryTitle

    /**
     * Null when the publisher has no original; otherwise the title is wrapped in <u> so it renders
     * underlined.
     */
    var original: Spanned? = publisher.getOriginal()?.let { HtmlUtils.fromHtml("<u>${it.title}</u>") }
    var originalUrl: String? = publisher.getOriginal()?.url

    /**
     * Writes process-wide companion fields, so a publisher without media keeps the size left by an
     * earlier instance.
     */
    init{
        with(publisher.media){
            this?.let {
                PublisherViewModel.posterWidth = it.posterWidth
                PublisherViewModel.posterHeight= it.posterHeight
            }
        }
    }

    /**
     * A click does nothing when the publisher has no original URL.
     */
    fun onOriginalClick(v: View){
        originalUrl?.let {
            IntentUtils.openUrl(v.context, it)
        }
    }

    /**
     * Hidden when there is no original, or when its title equals the pub_original1 string
     * resource; shown for any other title.
     */
    fun originalTitleVisibility(): Int{
        publisher?.original?.let {
            return if( it.title == ReaderApp.getInstance().getString(R.string.pub_original1)) View.GONE  else View.VISIBLE
        }
        return View.GONE
    }

    /**
     * Visible only when the underlined title exists and has at least one character.
     */
    fun originalVisibility(): Int{
        return if (original!=null && original!!.isNotEmpty()) View.VISIBLE else View.GONE
    }

    companion object{
        var posterWidth : Int = 0
        var posterHeight : Int = 0

        // Sizes the view to the publisher icon height, keeping the poster's aspect ratio
        @JvmStatic
        @BindingAdapter("imgSource")
        fun imageLoad(imageView: ImageView, url: String?) {
            // A null or empty url leaves the view's size and current image untouched.
            url?.let {
                if(it.isNotEmpty()) {
                    val targetHeight = ReaderApp.getInstance().getResources().getDimensionPixelSize(DimenRes.publisher_icon_height)
                    // Integer math, multiplied before dividing. A 300x150 poster at a 48px target
                    // height gives 300*48/150 = 96px wide; a zero poster height wraps the image.
                    val targetWidth = if (posterHeight > 0) posterWidth * targetHeight / posterHeight
                            else ViewGroup.LayoutParams.WRAP_CONTENT
                    imageView.layoutParams.apply {
                        width = targetWidth
                        height = targetHeight
                    }
                    ImageLoader.getInstance().displayImage(url, imageView)
                }
            }
        }
    }
}

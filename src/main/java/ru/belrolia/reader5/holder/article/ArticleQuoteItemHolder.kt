/*
 * Binds a quote block of an article body. The quote HTML goes into a text view with clickable
 * links, an optional author row gets a name, a position and an avatar, and the body's typeface and
 * size are then chosen from the rendered text length. The constructor looks up all views once and
 * sets a 1.2 line-spacing multiplier. onBind fills the views on every reuse, so the quote text and
 * the author row's visibility are written on each bind and a recycled holder does not show the
 * previous quote.
 */
package ru.belrolia.reader5.holder.article

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.support.BaseViewHolder

import com.nostra13.universalimageloader.core.ImageLoader

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.QuoteItem
import ru.belrolia.reader4.util.AppInfo
import ru.belrolia.reader5.settings.getScaledFontSize
import ru.belrolia.reader5.settings.isLoadingImage
import ru.belrolia.reader5.util.black
import ru.belrolia.reader5.util.regular
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper

class ArticleQuoteItemHolder(private val itemViewQuote: View) : BaseViewHolder(itemViewQuote) {

    private val bodyTextView: TextView
    private val mAuthorGroup: View
    private val mValueGroup: View
    private val mAuthorNameView: TextView
    private val mAuthorPositionView: TextView
    private val mAuthorImageView: ImageView

    init {
        bodyTextView = itemViewQuote.findViewById(R.id.quote_view_text_view)
        mAuthorGroup = itemViewQuote.findViewById(R.id.item_quote_author_group_view)
        mValueGroup = itemViewQuote.findViewById(R.id.item_quote_value_group_view)
        mAuthorNameView = itemViewQuote.findViewById(R.id.item_quote_author_value_text_view)
        mAuthorPositionView =
            itemViewQuote.findViewById(R.id.item_quote_author_position_text_view)
        mAuthorImageView = itemViewQuote.findViewById(R.id.item_quote_author_image_view)
        bodyTextView.setLineSpacing(0f, 1.2f)

        setupScheme()
    }

    override fun setupScheme() {

    }

    /**
     * Chooses the style from the length of the text already in bodyTextView, so it must run after
     * onBind sets that text. The length counts the rendered HTML, not the markup. For example, 241
     * characters gives the regular face with font_size_quote_1, while 240 characters or an empty
     * quote gives the black face with font_size_quote_2.
     */
    private fun setupTypefaceSize() {
        val textSizeId: Int
        if (bodyTextView.text.length > SHORT_TEXT_MAX_LENGTH) {
            // text length is BIG - use regular font
            bodyTextView.typeface = regular()
            textSizeId = R.dimen.font_size_quote_1
        } else {
            // text length is SMALL - use black font
            bodyTextView.typeface = black()
            textSizeId = R.dimen.font_size_quote_2
        }
        // The dimension is read in pixels and then passed through the user's font scale, which is
        // why the unit below is COMPLEX_UNIT_PX.
        val textSizePx =
            ReaderApp.getInstance().resources.getDimensionPixelSize(textSizeId)
        bodyTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getScaledFontSize(textSizePx).toFloat()
        )
    }

    fun onBind(pData: QuoteItem) {
        if (!TextUtils.isEmpty(pData.quote)) {
            val quoteHtml = AppInfo.fromHtml(pData.quote)
            bodyTextView.text = quoteHtml
            bodyTextView.isLinksClickable = true
            bodyTextView.movementMethod =
                LinkMovementMethod.getInstance()
        } else {
            bodyTextView.text = ""
        }

        // The author row shows only when an author exists and has a non-empty name. Otherwise the
        // row is hidden and its inner views keep whatever they held before.
        if (pData.author != null && !TextUtils.isEmpty(pData.author!!.name)) {

            mAuthorGroup.visibility = View.VISIBLE

            if (TextUtils.isEmpty(pData.author!!.name)) {
                mAuthorNameView.text = ""
            } else {
                mAuthorNameView.text = pData.author!!.name
            }
            if (TextUtils.isEmpty(pData.author!!.position)) {
                mAuthorPositionView.text = ""
            } else {
                mAuthorPositionView.text = pData.author!!.position
            }

            // The URL stays null when the author has no avatar or an empty posterUrl, and it is
            // cleared when image loading is turned off. Both cases fall through to the placeholder
            // drawable.
            var url: String? = null
            if (pData.author != null && pData.author!!.avatar != null &&
                !TextUtils.isEmpty(pData.author!!.avatar!!.posterUrl)
            )
                url = pData.author!!.avatar!!.posterUrl

            if (!isLoadingImage())
                url = null

            if (TextUtils.isEmpty(url)) {
                mAuthorImageView.background = null
                mAuthorImageView.setImageResource(R.drawable.avatart_placeholder_quote)
            } else {
                ImageLoader.getInstance().displayImage(
                    url, mAuthorImageView,
                    ImageLoaderHelper.getInstance().squareAvatarImage
                )
            }
        } else {
            mAuthorGroup.visibility = View.GONE
        }

        setupScheme()
        setupTypefaceSize()
    }

    companion object {
        const val SHORT_TEXT_MIDDLE_LENGTH = 143
        const val SHORT_TEXT_MAX_LENGTH = 240
    }
}

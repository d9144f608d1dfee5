/*
 * Binds a Quiz body item into one of two lazily inflated stubs. A stored quiz result selects the
 * result layout, and its absence selects a cover layout with a start button. bind picks the mode
 * from getQuizResult, inflates the matching stub the first time that mode is seen, and caches the
 * resulting view. On later binds it switches visibility between the cached views. The headline
 * title and URL come from the first HeadlineBodyItem in the full body list.
 */
package com

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.nostra13.universalimageloader.core.ImageLoader
import java.util.ArrayList
import ru.belrolia.radioSp21.obsolete.quiz.QuizResultBinder
import ru.belrolia.reader.R
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.reader4.data.article.Quiz
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem
import ru.belrolia.reader5.listener.imageloader.ExternalImageLoadingListener
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.getQuizResult
import ru.belrolia.riadata.settings.di.modules.isLoadingImage
import ru.belrolia.shared.obsolete.CornerType

internal class QuizViewHolder(private val view: View) : BaseViewHolder(view) {

    /**
     * The view used by the current bind, pointing at either quizResultView or quizCoverView.
     */
    private var quizView: View? = null
    /**
     * Non-null once the cover stub has been looked up, which marks that layout as already
     * inflated.
     */
    private var quizViewStub: ViewStub? = null
    private var quizResultViewStub: ViewStub? = null
    private var quizCoverView: View? = null
    private var quizResultView: View? = null

    /**
     * Returns the title of the first HeadlineBodyItem in the list, or null if there is none.
     */
    private fun findHeadlineTitle(fullData: ArrayList<IBodyItem>): String? {
        for (item in fullData) {
            if (item is HeadlineBodyItem) {
                return item.title
            }
        }
        return null
    }

    /**
     * Same scan as findHeadlineTitle, but returns the article URL.
     */
    private fun findHeadlineUrl(fullData: ArrayList<IBodyItem>): String? {
        for (item in fullData) {
            if (item is HeadlineBodyItem) {
                return item.articleUrl
            }
        }
        return null
    }

    fun bind(pData: Quiz, fullData: ArrayList<IBodyItem>) {
        val id = pData.id
        val quizResult = getQuizResult(id)
        // A stored result such as 0 or 3 selects the result layout; any negative value selects the
        // cover layout.
        val bestQuiz = quizResult >= 0

        val layoutId = if (bestQuiz) LayoutIds.quiz_best_result else LayoutIds.item_body_best_quiz

        // Stays null when the view for this mode was inflated in an earlier bind, which sends
        // control to the reuse branch below.
        var stub: ViewStub? = null

        // Each stub is inflated only once; the other one gets hidden
        if (bestQuiz) {
            if (quizResultViewStub == null) {
                stub = view.findViewById<View>(ResourceIds.quizResultViewStub) as ViewStub
                quizResultViewStub = stub
                // Hides the cover stub if it was looked up in an earlier bind.
                quizViewStub?.visibility = View.GONE
            }
        } else {
            if (quizViewStub == null) {
                stub = view.findViewById<View>(ResourceIds.quizViewStub) as ViewStub
                quizViewStub = stub
                quizResultViewStub?.visibility = View.GONE
            }
        }

        if (stub != null) {
            stub.setLayoutResource(layoutId)
            quizView = stub.inflate()
            // Caches the inflated view under the field for its mode so later binds reuse it.
            if (bestQuiz) quizResultView = quizView else quizCoverView = quizView
        } else {
            // Reuses the cached view for this mode, hides the other mode's view and shows this
            // one.
            quizView = if (bestQuiz) quizResultView else quizCoverView
            val otherView = if (bestQuiz) quizCoverView else quizResultView
            otherView?.visibility = View.GONE
            quizView?.visibility = View.VISIBLE
        }

        val headlineUrl = findHeadlineUrl(fullData)

        // Nothing is bound if no view exists for this mode.
        val view = this.quizView ?: return

        if (bestQuiz) {
            QuizResultBinder.bind(view, pData, headlineUrl, quizResult)
        } else {

            val startButton = view.findViewById<View>(ResourceIds.quizStartButton) as TextView
            startButton.setText(R.string.quiz_cell_title)
            applyScaledFont(startButton, FontRes.paragraph_1_r)
            // The listener captures this bind's quiz and headline URL.
            startButton.setOnClickListener { QuizActions.startQuiz(pData, headlineUrl) }

            // Uses the headline title from the body list when the quiz title is empty.
            bindQuizCover(
                view, pData, if (!TextUtils.isEmpty(pData.title)) pData.title else findHeadlineTitle(fullData)
            )
        }
    }

    private fun bindQuizCover(view: View, quiz: Quiz, s: String?) {
        val context = view.context
        val quizTitleText = view.findViewById<TextView>(ResourceIds.quizTitleText)
        val bgImageView = view.findViewById<ImageView>(ResourceIds.bgImageView)
        val media: Media? = quiz.cover
        // Without a cover media id, the title text and background image are left unchanged.
        if (media != null && !TextUtils.isEmpty(media.id)) {
            quizTitleText.text = s
            applyScaledFont(quizTitleText, FontRes.header_1_m)
            // The screen width and height serve as the image size for the loading listener.
            val imgWidth = DimensionHelper.getScreenWidth(context)
            val imgHeight = DimensionHelper.getScreenHeight(context)
            val url = MediaUrls.getCoverUrl(media)
            val listener = ExternalImageLoadingListener(CornerType.TopRounded, url, imgHeight, imgWidth, imgHeight)
            // When isLoadingImage() is false, a fixed local address is passed instead of the cover
            // URL.
            ImageLoader.getInstance().displayImage(
                if (isLoadingImage()) url else "https://127.0.0.1",
                bgImageView,
                ImageLoaderHelper.getInstance().configQuizImage,
                listener
            )
        }
    }
}

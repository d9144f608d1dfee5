/*
 * Binds an article's headline together with its cover image. The publisher line and the title
 * container's padding depend on whether a publisher is present. The cover is shown by having the
 * pager adapter build its first page directly into a frame layout.
 */
package ru.belrolia.reader5.holder.article

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.support.BaseViewHolder

import java.util.ArrayList

import ru.belrolia.inosmi.R
import ru.belrolia.inosmi.article.bottomTitle.ArticleBottomTitleView
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem
import ru.belrolia.reader5.adapter.FirstItemEnclosurePagerAdapter
import ru.belrolia.reader5.settings.applyScaledFont

class ArticleTitleImageItemHolder(itemView: View) : BaseViewHolder(itemView) {

    private val textContainer: RelativeLayout = itemView.findViewById(R.id.titleContainer)
    /**
     * The container's original padding is saved here because onBind sets it to zero when there is
     * no publisher and must restore it on a later bind.
     */
    private val textContainerPaddingLeft = textContainer.paddingLeft
    private val textContainerPaddingTop = textContainer.paddingTop
    private val textContainerPaddingRight = textContainer.paddingRight
    private val textContainerPaddingBottom = textContainer.paddingBottom
    private val articleBottomTitleView =
        itemView.findViewById<ArticleBottomTitleView>(R.id.articleBottomTitleView)
    private val title: TextView =
        itemView.findViewById(R.id.item_article_image_title_value_text_view)
    private val frameLayout: FrameLayout
    private var adapter: FirstItemEnclosurePagerAdapter? = null

    init {
        frameLayout = itemView.findViewById(R.id.item_article_image_title_frame_layout)

        val context = itemView.context
        adapter = FirstItemEnclosurePagerAdapter(context, null)
    }

    fun onBind(pData: HeadlineBodyItem, mFullData: ArrayList<IBodyItem>) {
        // fakeState is Unit when a publisher exists and null otherwise, so the elvis branch below
        // runs only when there is no publisher.
        val fakeState = pData.publisher?.let {
            articleBottomTitleView.visibility = View.VISIBLE
            textContainer.setPadding(
                textContainerPaddingLeft, textContainerPaddingTop,
                textContainerPaddingRight, textContainerPaddingBottom
            )
            articleBottomTitleView.init(it.title, it.countryTitle)
            Unit
        }

        fakeState?:let {
            articleBottomTitleView.visibility=View.GONE
            textContainer.setPadding(0,0,0,0)
        }

        title.text = pData.title
        applyScaledFont(title, R.style.header_3)

        // The cover is wrapped in a one-item list, and the full body list is passed alongside it.
        // The frame is emptied before page 0 is instantiated, so it holds only one cover view.
        pData.cover?.also { cover ->
            val list = ArrayList<Media>()
            list.add(cover)
            adapter!!.setMedia(list, mFullData)
            frameLayout.removeAllViews()
            adapter!!.instantiateItem(frameLayout, 0)
        }

        setupTypefaceSize()
        setupScheme()
    }

    override fun setupScheme() {
        applyScaledFont(title, R.style.header_3)
    }

    private fun setupTypefaceSize() {
    }

    fun changeSelectedMediaPos(pos: Int) {

    }
}

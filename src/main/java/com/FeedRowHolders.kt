package com

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.ArticleShortBundle
import ru.belrolia.reader4.data.article.NewsBlockTitleItem
import ru.belrolia.reader4.data.article.NewsHorizontalBlockItem

/*
 * The rows of reader5's FeedAdapter outside search: each shows its article's title (and date where its
 * layout has a place for it).
 */

private fun bindTitleAndDate(article: ArticleShort, title: TextView?, date: TextView?) {
    title?.text = article.title
    date?.text = DateFormatter.getInstance().format(article.publishedAt)
}

/** A row showing its article's title in [titleId] and, unless [dateId] is 0, its date in [dateId]. */
open class TitleDateHolder(itemView: View, private val titleId: Int, private val dateId: Int) : BaseHolder(itemView) {
    fun onBind(article: ArticleShort, position: Int) {
        mCurrentArticle = article
        bindTitleAndDate(article, itemView.findViewById(titleId), if (dateId == 0) null else itemView.findViewById(dateId))
    }
}

class ArticleShortHolder(itemView: View, orientation: Int) :
    TitleDateHolder(itemView, ResourceIds.item_news_title_text_view, ResourceIds.item_news_date_time_text_view)

class TabletNewsHolder(itemView: View, orientation: Int) :
    TitleDateHolder(itemView, ResourceIds.item_tablet_news_title_text_view, ResourceIds.item_tablet_news_date_time_text_view)

class UrgentNewsHolder(itemView: View, orientation: Int) :
    TitleDateHolder(itemView, ResourceIds.item_news_urgent_title_text_view, 0)

class PhotobookFlatTabletHolder(itemView: View, orientation: Int) :
    TitleDateHolder(itemView, ResourceIds.item_tablet_photo_flat_news_title_text_view, 0)

class FirstPhoneWithoutImageHolder(itemView: View, orientation: Int) :
    TitleDateHolder(itemView, ResourceIds.item_news_title_text_view, ResourceIds.item_news_date_time_text_view)

class FirstPhoneWithImageHolder(itemView: View, orientation: Int) :
    TitleDateHolder(itemView, ResourceIds.item_news_title_text_view, ResourceIds.item_first_news_time_text_view)

class MediaNewsHolder(itemView: View, orientation: Int) :
    TitleDateHolder(itemView, ResourceIds.item_media_title_value_text_view, 0)

/** The first block on tablets: its first two articles side by side. */
class TabletFirstBlockHolder(itemView: View, orientation: Int) : BaseHolder(itemView) {
    fun onBind(bundle: ArticleShortBundle, position: Int) {
        val list = bundle.list ?: return
        list.getOrNull(0)?.let {
            bindTitleAndDate(it, itemView.findViewById(ResourceIds.item_tablet_main_first_news_title_text_view), null)
        }
        list.getOrNull(1)?.let {
            bindTitleAndDate(it, itemView.findViewById(ResourceIds.item_tablet_main_first_news_title_text_view1), null)
        }
    }
}

/** A row of the most commented (its comments) or most viewed (its views) block. */
class CommentedViewedHolder(itemView: View, orientation: Int) : BaseHolder(itemView) {
    fun onBind(article: ArticleShort, position: Int, isCommented: Boolean) {
        mCurrentArticle = article
        bindTitleAndDate(article, itemView.findViewById(ResourceIds.item_news_most_commented_viewed_title_text_view), null)
        itemView.findViewById<TextView>(ResourceIds.item_news_most_commented_viewed_number_text_view)?.text =
            (if (isCommented) article.comments else article.views).toString()
    }
}

class BlockTitleHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(item: NewsBlockTitleItem) {
        itemView.findViewById<TextView>(ResourceIds.item_body_block_title_text_view)?.text = item.title
    }
}

/** A horizontal block: one page per article title. */
class HorizontalPagerHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(item: NewsHorizontalBlockItem) {
        val articles = item.list.orEmpty().filterIsInstance<ArticleShort>()
        itemView.findViewById<ViewPager>(ResourceIds.item_news_horizontal_viewpager)?.adapter = object : PagerAdapter() {
            override fun getCount() = articles.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                TextView(container.context).also {
                    it.text = articles[position].title
                    container.addView(it)
                }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }
}

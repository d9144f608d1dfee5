package ru.belrolia.reader5.listener

import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader5.adapter.ArticleClickListener
import ru.belrolia.reader5.interfaces.IArticlesActivityRunner

/** Opens a tapped article of the feed last shown through the host activity. */
class ArticleListClickListener(private val runner: IArticlesActivityRunner) : ArticleClickListener {
    private var feed: Feed? = null

    fun setFeed(feed: Feed?) {
        this.feed = feed
    }

    override fun onClick(article: ArticleShort) {
        runner.runArticlesActivity(article, feed)
    }
}

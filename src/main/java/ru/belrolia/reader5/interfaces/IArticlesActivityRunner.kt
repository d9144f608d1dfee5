package ru.belrolia.reader5.interfaces

import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.hs.Feed

/** An activity that opens the article screen for an article of a feed's list. */
interface IArticlesActivityRunner {
    fun runArticlesActivity(article: ArticleShort, feed: Feed?)
}

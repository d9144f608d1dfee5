package ru.belrolia.reader5.activity

import android.content.Intent
import android.os.Bundle
import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity
import ru.belrolia.radioSp21.views.AnimationOverriddenActivityBaseSp21
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader5.interfaces.IArticlesActivityRunner

/**
 * Base of the screens that open articles: one article from its extras (breaking news, widget, chat
 * rooms), or an article of a feed's list with the list to page through.
 */
open class NavigationBaseActivity : AnimationOverriddenActivityBaseSp21(), IArticlesActivityRunner {

    fun showOneArticle(extras: Bundle) {
        val intent = Intent(this, InosmiArticlesActivity::class.java)
        intent.putExtras(extras)
        intent.putExtra(ONE_ARTICLE_KEY, true)
        startActivity(intent)
    }

    override fun runArticlesActivity(article: ArticleShort, feed: Feed?) {
        val intent = Intent(this, InosmiArticlesActivity::class.java)
        intent.putExtra("ArticleId", article.id)
        intent.putExtra("Issuer", article.issuer)
        intent.putExtra("Url", article.url)
        intent.putExtra("Title", article.title)
        if (feed != null) {
            intent.putExtra("feed", feed)
            intent.putExtra("article_parent_source", if (feed.id == "favorites") 30 else 20)
        } else {
            intent.putExtra(ONE_ARTICLE_KEY, true)
        }
        startActivity(intent)
    }

    companion object {
        private const val ONE_ARTICLE_KEY = "is_one_article"
    }
}

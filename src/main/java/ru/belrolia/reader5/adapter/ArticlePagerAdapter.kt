package ru.belrolia.reader5.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.gson.JsonObject
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader5.fragment.FragmentOneArticle
import ru.belrolia.riadata.core.model.IArticle

/** Pages through a feed's articles, one FragmentOneArticle each; rows that are no article are left out. */
class ArticlePagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /** The list as it was handed over. */
    var originalArticles: List<IArticle> = emptyList()
        private set
    private var articles: List<IArticle> = emptyList()
    /** The page the pager shows now, with its index. */
    private var primary: Pair<Int, FragmentOneArticle>? = null

    fun setArticles(list: List<IArticle>) {
        originalArticles = list
        articles = list.filter { it is ArticleShort || it is ArticleFull }
    }

    /** A page's article as the screen's menu reads it: the saved ArticleFull once the page has loaded it, else the row's. */
    fun getArticleByIndex(index: Int): IArticle? = articles.getOrNull(index)?.let { a ->
        if (a !is ArticleShort) a else ApiEngineHelper.getInstance().getSavedArticle(ReaderApp.getInstance(), a.issuer, a.id)
            ?: ApiEngineHelper.getInstance().toArticleFull(JsonObject().apply {
                addProperty("id", a.id); addProperty("issuer", a.issuer); addProperty("url", a.url); addProperty("title", a.title)
            })
    }

    /** The page's fragment while the pager shows it, else null. */
    fun getFragmentByIndex(index: Int): FragmentOneArticle? = primary?.takeIf { it.first == index }?.second

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        primary = position to obj as FragmentOneArticle
    }

    fun getIndexById(id: String): Int = articles.indexOfFirst { idOf(it) == id }

    override fun getCount(): Int = articles.size

    override fun getItem(position: Int): Fragment {
        val article = articles[position]
        val args = Bundle()
        when (article) {
            is ArticleShort -> {
                args.putString("ArticleId", article.id)
                args.putString("Issuer", article.issuer)
                args.putString("Url", article.url)
                args.putString("Title", article.title)
            }
            is ArticleFull -> {
                args.putString("ArticleId", article.id)
                args.putString("Issuer", article.issuer)
                args.putString("Url", article.url)
                args.putString("Title", article.title)
            }
        }
        args.putBoolean("isArticleLoaded", false)
        return FragmentOneArticle().apply { arguments = args }
    }

    private fun idOf(article: IArticle): String? = when (article) {
        is ArticleShort -> article.id
        is ArticleFull -> article.id
        else -> null
    }
}

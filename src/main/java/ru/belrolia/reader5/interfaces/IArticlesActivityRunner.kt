package ru.belrolia.reader5.interfaces

import android.os.Bundle

/** A screen that opens articles: the extras are those of one article (ArticleId, Issuer, Url, Title...). */
interface IArticlesActivityRunner {
    fun showOneArticle(extras: Bundle)
}

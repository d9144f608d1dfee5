package ru.belrolia.reader5.adapter

import ru.belrolia.reader4.data.article.ArticleShort

/** Called when a row of an article list is tapped. */
interface ArticleClickListener {
    fun onClick(article: ArticleShort)
}

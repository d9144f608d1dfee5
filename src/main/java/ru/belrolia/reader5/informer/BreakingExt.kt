/*
 * Turns a breaking item into a linked article item, or returns null when any one of its five
 * fields is missing.
 */
package ru.belrolia.reader5.informer

import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.riadata.informer.Breaking

fun Breaking.getLinkedArticleItem(): LinkedArticleItem? {
    val cId = id
    val cIssuer = issuer
    val cTitle = title
    val cUrl = url
    val cPublishedAt = publishedAt
    return if (cId != null && cIssuer != null && cTitle != null && cUrl != null && cPublishedAt != null) {
        // publishedAt is converted with toLong before being passed on.
        LinkedArticleItem(cId, cIssuer, cTitle, cUrl, cPublishedAt.toLong())
    } else {
        null
    }
}

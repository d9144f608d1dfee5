package ru.belrolia.reader5.data.aria

import java.io.Serializable

/** The viewed page as the statistics describe it. */
data class MetaArticleInfo(
    val issuer: String,
    val deviceId: String,
    val installedAt: String,
    val pageTitle: String,
    val viewedAt: String,
    val url: String,
    val referrer: String?,
    val pageType: String,
    val device: String,
    val title: String,
    val id: String,
    val canonicalUrl: String?,
    val publishedAt: String,
    val lists: List<*>,
    val tags: String,
    val urlHash: String
) : Serializable {
    /** The ids of the lists the page belongs to, comma-joined, once prepare() ran. */
    var listIds: String = ""
        private set

    fun prepare() {
        listIds = lists.mapNotNull { (it as? ru.belrolia.reader4.data.article.ListMember)?.id }.joinToString(",")
    }
}

package ru.belrolia.reader5.data.aria

import java.io.Serializable

/** What a beacon tells about the viewed page. */
data class MetaArticleInfo(
    val issuer: String,
    val deviceId: String,
    val installedAt: String,
    val titleWithDate: String,
    val sentAt: String,
    val url: String,
    val referrer: String?,
    val pageType: String,
    val device: String,
    val title: String,
    val id: String,
    val canonicalUrl: String,
    val publishedAt: String,
    val lists: ArrayList<*>,
    val tags: String,
    val hash: String
) : Serializable {
    /** The list names, comma-separated, as the beacon sends them. */
    var listTitles: String = ""
        private set

    fun prepare() {
        listTitles = lists.joinToString(",") { (it as? ru.belrolia.reader4.data.article.ListMember)?.title ?: it.toString() }
    }
}

package ru.belrolia.reader5.data.news

import ru.belrolia.riadata.core.model.IArticle

/** The "next page" row at the end of a feed; equal for the same feed and next-page place. */
class NewsDownloadItemModel(val feedId: String, val hash: Int) : IArticle {
    var isInProgress: Boolean = false
        private set

    fun setInProgress(inProgress: Boolean) {
        isInProgress = inProgress
    }

    override fun equals(other: Any?): Boolean =
        other is NewsDownloadItemModel && other.feedId == feedId && other.hash == hash

    override fun hashCode(): Int = 31 * feedId.hashCode() + hash
}

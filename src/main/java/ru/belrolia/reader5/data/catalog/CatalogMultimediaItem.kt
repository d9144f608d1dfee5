package ru.belrolia.reader5.data.catalog

/** The multimedia feeds of a section, one line each. */
data class CatalogMultimediaItem(val feeds: List<CatalogFeedItem>?) : ICatalogItem {
    override val type: Int get() = 2
}

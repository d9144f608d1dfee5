package ru.belrolia.reader5.data.catalog

/** A radio section: its name as the header and its feeds below. */
data class CatalogRadioItem(val sectionName: String?, val feeds: List<CatalogFeedItem>?) : ICatalogItem {
    override val type: Int get() = 3
}

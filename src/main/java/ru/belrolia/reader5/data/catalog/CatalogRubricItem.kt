package ru.belrolia.reader5.data.catalog

/** The rubrics of a section, one line each. */
data class CatalogRubricItem(val feeds: List<CatalogFeedItem>?) : ICatalogItem {
    override val type: Int get() = 1
}

package ru.belrolia.reader5.data.catalog

/** A section's title row. */
data class CatalogTitleItem(val title: String?) : ICatalogItem {
    override val type: Int get() = 4
}

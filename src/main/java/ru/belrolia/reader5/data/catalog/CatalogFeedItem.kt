package ru.belrolia.reader5.data.catalog

/** One feed of a catalog row: the id its list opens with and the name shown. */
data class CatalogFeedItem(val feedId: String, val name: String)

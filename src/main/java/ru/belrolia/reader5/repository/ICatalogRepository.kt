package ru.belrolia.reader5.repository

import ru.belrolia.reader5.data.catalog.CatalogModel

/** Builds the catalog; throws when there is nothing to build it from. */
interface ICatalogRepository {
    fun getCatalog(): CatalogModel
}

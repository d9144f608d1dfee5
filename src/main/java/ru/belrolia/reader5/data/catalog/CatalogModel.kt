package ru.belrolia.reader5.data.catalog

/** The catalog's rows in the order shown. */
class CatalogModel(val catalogItems: MutableList<ICatalogItem>)

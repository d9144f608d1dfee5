package ru.belrolia.reader5.data.catalog

/** A catalog row that stands for a section of its own, named by id and section name. */
abstract class CatalogBaseItem : ICatalogItem {
    abstract fun getId(): String
    abstract fun getSectionName(): String
}

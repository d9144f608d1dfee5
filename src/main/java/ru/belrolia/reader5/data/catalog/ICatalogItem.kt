package ru.belrolia.reader5.data.catalog

/** A row of the catalog; [type] picks its holder in CatalogAdapter (1 rubric, 2 multimedia, 3 radio, 4 title, 5 search). */
interface ICatalogItem {
    val type: Int
}

package ru.belrolia.reader5.data

/** A top tab of a section: one of its feeds. */
interface ITopTab {
    val sectionId: String
    val feedId: String
    val title: String
}

package ru.belrolia.reader5.interfaces

/** A screen whose feed changes when a top tab with another feed id is chosen. */
interface IActionTopBar {
    fun onTopTabAction(feedId: String)
}

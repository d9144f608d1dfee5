package ru.belrolia.reader5.interfaces

/** The main screen's bottom tabs: each selection replaces the content with that tab's screen. */
interface IActionBottomBar {
    fun onSelectedMain()
    fun onSelectedPopular()
    fun onSelectedCatalog()
    fun onSelectedChats()
    fun onSelectedMore()
}

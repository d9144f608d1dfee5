package ru.belrolia.reader5.util.linkmovement

/** The links tapped in this run of the app, so article text can draw them as visited. */
object ClickedLinksRepository {
    private val clicked = HashSet<String>()

    @Synchronized
    fun addClickedLink(url: String) {
        clicked.add(url)
    }

    @Synchronized
    fun wasLinkClicked(url: String?): Boolean = url != null && url in clicked
}

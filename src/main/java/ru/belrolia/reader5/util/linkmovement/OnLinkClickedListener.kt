package ru.belrolia.reader5.util.linkmovement

/** Takes a tapped link; true when it was handled. */
interface OnLinkClickedListener {
    fun onLinkClicked(urlTo: String?): Boolean
}

package ru.belrolia.inosmi.search.view

import android.util.Log

/** Writes the text to the debug log of the search screen. */
fun String.logThat() {
    Log.d("InosmiSearch", this)
}

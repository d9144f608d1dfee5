package ru.belrolia.reader5.util

import android.webkit.WebSettings

/** A web page as the app shows it: scripts and page storage on, fitted to the screen. */
fun WebSettings.setupWebViewSettings() {
    javaScriptEnabled = true
    domStorageEnabled = true
    loadWithOverviewMode = true
    useWideViewPort = true
}

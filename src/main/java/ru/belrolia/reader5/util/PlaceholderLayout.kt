package ru.belrolia.reader5.util

import android.widget.ImageView
import com.ScreenMetrics

/** Sizes a loading placeholder's image: a small row image, or a full-width 3:2 picture. */
fun setupLayoutParamsForPlaceholder(imageView: ImageView, isSmall: Boolean) {
    val params = imageView.layoutParams ?: return
    if (isSmall) {
        params.width = ScreenMetrics.dpToPx(imageView.context, 96f).toInt()
        params.height = ScreenMetrics.dpToPx(imageView.context, 72f).toInt()
    } else {
        val width = imageView.resources.displayMetrics.widthPixels
        params.width = width
        params.height = width * 2 / 3
    }
    imageView.layoutParams = params
}

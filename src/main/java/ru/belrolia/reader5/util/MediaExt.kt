package ru.belrolia.reader5.util

import ru.belrolia.riadata.core.model.Media

/** The picture shown full screen in the gallery: the source, else the poster. */
fun Media.getFullScreenUrl(): String? = if (sourceUrl.isNullOrEmpty()) posterUrl else sourceUrl

/** The picture shown in an article's photo book: the poster, else the source. */
fun Media.getPhotoBookUrl(): String? = if (posterUrl.isNullOrEmpty()) sourceUrl else posterUrl

package ru.belrolia.riadata.informer

import java.io.Serializable

/** A breaking-news item: the article it links to. */
data class Breaking(
    val id: String? = null,
    val issuer: String? = null,
    val title: String? = null,
    val url: String? = null,
    val publishedAt: String? = null
) : Serializable

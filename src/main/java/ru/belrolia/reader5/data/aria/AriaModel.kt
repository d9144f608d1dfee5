package ru.belrolia.reader5.data.aria

import java.io.Serializable

/** What the audience statistics get about one viewed page: the app, the system and the page. */
data class AriaModel(
    val agent: Version.Agent,
    val os: Version.Os,
    val meta: MetaArticleInfo
) : Serializable

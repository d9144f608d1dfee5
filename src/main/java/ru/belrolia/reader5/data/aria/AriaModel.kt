package ru.belrolia.reader5.data.aria

import java.io.Serializable

/** A page-view beacon: the app's version, the system's, and what was viewed. */
data class AriaModel(val agent: Version.Agent, val os: Version.Os, val meta: MetaArticleInfo) : Serializable

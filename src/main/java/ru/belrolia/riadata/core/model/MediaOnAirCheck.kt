package ru.belrolia.riadata.core.model

/** Function form of MediaWrapperKt.isOnAir, for its Kotlin callers. */
fun Media.isOnAir(): Boolean = MediaWrapperKt.isOnAir(this)

package ru.belrolia.riadata.core.model

/** Property form of MediaWrapperKt.isOnAir, for its Kotlin callers. */
val Media.isOnAir: Boolean
    get() = MediaWrapperKt.isOnAir(this)

package ru.belrolia.riadata.core.di.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainCoroutineDispatcher

interface AppScopes {
    val mainDispatcher: MainCoroutineDispatcher
    val diskDispatcher: CoroutineDispatcher
    val backgroundDispatcher: CoroutineDispatcher
    val main: CoroutineScope
    val disk: CoroutineScope
    val background: CoroutineScope
}

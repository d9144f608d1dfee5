package com

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/** The application's Koin, started by ReaderApp. */
object AppKoinContext {
    fun get(): Koin = GlobalContext.get()
}

package com

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/** The running Koin container. */
object KoinHolder {
    fun get(): Koin = GlobalContext.get()
}

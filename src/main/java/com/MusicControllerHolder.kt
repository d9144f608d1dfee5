package com

import org.koin.core.context.GlobalContext

/** Hands out the app's one player state (the media state store). */
object MusicControllerHolder {
    fun controller(): MediaWrapperStorage = GlobalContext.get().get()
}

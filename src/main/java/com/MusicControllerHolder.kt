package com

import org.koin.core.context.GlobalContext
import ru.belrolia.reader5.util.SoundExoBus

/** Hands out the app's one player state (the media state store), which also answers the player events on the bus. */
object MusicControllerHolder {
    fun controller(): MediaWrapperStorage =
        GlobalContext.get().get<MediaWrapperStorage>().also { SoundExoBus.ensureRegistered(it) }
}

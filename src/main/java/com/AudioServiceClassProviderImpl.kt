package com

import ru.belrolia.radioSp21.audio.RadioSp21PlayerService

/** The app plays audio in RadioSp21PlayerService. */
class AudioServiceClassProviderImpl : AudioServiceClassProvider {
    override val audioServiceClass: Class<*>
        get() = RadioSp21PlayerService::class.java
}

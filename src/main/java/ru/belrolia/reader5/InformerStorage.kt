package ru.belrolia.reader5

import ru.belrolia.radioSp21.audio.StorageMediaWrapper
import ru.belrolia.reader4.event.UpdateMediaInformerEvent

/** Holds the media the informer and the podcast player show; each change is announced on the bus. */
class InformerStorage private constructor() {
    var mediaWrapper: StorageMediaWrapper? = null
        private set

    fun setMediaWrapper(wrapper: StorageMediaWrapper?) {
        mediaWrapper = wrapper
        UpdateMediaInformerEvent().post()
    }

    companion object {
        @JvmStatic
        val instance = InformerStorage()
    }
}

package ru.belrolia.radioSp21.audio

import android.util.Log

/** Writes this message to the audio service's log. */
internal fun String.logMusicController() {
    Log.d("MusicController", this)
}

package ru.belrolia.exoplayer.internal

import android.util.Log

/** Writes this message to the player's log. */
internal fun String.logAll() {
    Log.d("ExoPlayerProvider", this)
}

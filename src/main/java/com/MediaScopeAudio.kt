package com

/** Audience measurement of audio listening. */
interface MediaScopeAudio {
    fun start()
    fun stop()
    fun pause()
}

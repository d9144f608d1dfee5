package com

import android.net.Uri

/** The app's one audio player. */
interface ExoPlayerProvider {
    fun pause()
    fun play()
    fun seekTo(pos: Long)
    fun applySpeed(speed: Float)
    fun getDuration(): Long?
    fun initExoPlayer(uri: Uri)
    fun release()
}

package com

/** A screen whose player view can be put back to its idle look. */
interface PlayerResettable {
    fun resetPlayerView()
}

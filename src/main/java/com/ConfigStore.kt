package com

/** Values of the server's configuration that the audio stack needs. */
interface ConfigStore {
    /** The live radio stream, or null when the server names none. */
    fun radioUrl(): String?
}

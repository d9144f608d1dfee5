package com

/** The server's configuration values for the audio stack; the base state names no radio stream. */
class ConfigStoreImpl : ConfigStore {
    override fun radioUrl(): String? = null
}

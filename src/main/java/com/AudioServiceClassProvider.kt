package com

/** The service that plays audio. */
interface AudioServiceClassProvider {
    val audioServiceClass: Class<*>
}

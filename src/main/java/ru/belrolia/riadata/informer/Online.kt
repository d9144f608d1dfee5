package ru.belrolia.riadata.informer

import java.io.Serializable

/** An on-air item of the informer. */
class Online : Serializable

package ru.belrolia.reader5.data.aria

import java.io.Serializable

/** Versions a beacon names. */
class Version {
    data class Agent(val version: String) : Serializable
    data class Os(val version: String) : Serializable
}

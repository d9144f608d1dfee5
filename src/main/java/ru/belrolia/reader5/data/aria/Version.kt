package ru.belrolia.reader5.data.aria

import java.io.Serializable

/** Versions the statistics carry. */
class Version {
    /** The app's version. */
    data class Agent(val version: String) : Serializable

    /** The system's version. */
    data class Os(val version: String) : Serializable
}

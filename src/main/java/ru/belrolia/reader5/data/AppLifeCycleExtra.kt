/*
 * Holds an app lifecycle state and announcement text that Gson fills from the "state" and
 * "announcement" fields, and classifies the state against the two companion constants.
 */
package ru.belrolia.reader5.data

import com.google.gson.annotations.SerializedName

data class AppLifeCycleExtra(
    @field:SerializedName("state")
    var state: String,
    @field:SerializedName("announcement")
    var announcement: String
) {
    /**
     * True when state matches Deprecated, ignoring case.
     */
    val isDeprecatedApp: Boolean
        get() = Deprecated.equals(state, true)
    /**
     * Uses the same case-insensitive check against Discontinued, so "DISCONTINUED" counts; any
     * other state, an empty one included, makes both flags false.
     */
    val isDiscontinuedApp: Boolean
        get() = Discontinued.equals(state, true)

    /**
     * Equality and hash both use state and announcement, so equal objects always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) {
            return false
        }
        val extra = other as AppLifeCycleExtra?
        if (state != extra?.state) {
            return false
        }
        return if (announcement != extra?.announcement) {
            false
        } else true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + announcement.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppLifeCycleExtra(state='$state', announcement='$announcement')"
    }

    companion object {
        const val Deprecated = "deprecated"
        const val Discontinued = "discontinued"
    }
}

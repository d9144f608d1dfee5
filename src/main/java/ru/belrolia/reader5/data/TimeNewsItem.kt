/*
 * List entry carrying a Unix time value; two entries are equal exactly when their times match, and
 * the hash follows that time.
 */
package ru.belrolia.reader5.data

import java.io.Serializable
import ru.belrolia.riadata.core.model.IArticle

data class TimeNewsItem(
    val unixTime: Long

) : IArticle, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeNewsItem) return false
        return unixTime == other.unixTime
    }

    override fun hashCode(): Int {
        return unixTime.hashCode()
    }
}

/*
 * Stateless list marker used as an IArticle: any two instances are equal and share one hash, and
 * the companion holds a single mutable isNeedEvent flag that all instances share and that starts
 * as true.
 */
package ru.belrolia.reader5.data

import java.io.Serializable
import ru.belrolia.riadata.core.model.IArticle

class AnalyticsEndListItemNewsList : IArticle, Serializable {

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (javaClass != other?.javaClass) {
            false
        } else true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    companion object {
        var isNeedEvent = true
    }
}

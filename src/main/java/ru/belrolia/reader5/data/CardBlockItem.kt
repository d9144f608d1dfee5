/*
 * Wraps a list of articles as one card block item and splits them into two columns at construction
 * time. prepare must run again after originalItems changes, or the columns will not follow the
 * change.
 */
package ru.belrolia.reader5.data

import ru.belrolia.riadata.core.model.IArticle

data class CardBlockItem(val originalItems: ArrayList<IArticle>) : IArticle {

    val leftItems = ArrayList<IArticle>()
    val rightItems = ArrayList<IArticle>()
    /**
     * Takes the next value of the shared counter at construction, so the first block gets 1; it is
     * not part of equals or hashCode.
     */
    var objectNumber = 0

    init {
        objectNumber = ++counter
        prepare()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) {
            return false
        }
        if (leftItems != (other as CardBlockItem?)?.leftItems) {
            return false
        }
        return if (rightItems != other?.rightItems) {
            false
        } else true
    }

    override fun hashCode(): Int {
        var result = leftItems.hashCode()
        result = 31 * result + rightItems.hashCode()
        return result
    }

    override fun toString(): String {
        return "CardBlockItem(leftItems=$leftItems, rightItems=$rightItems)"
    }

    /**
     * Splits items by index parity, so items a, b, c, d, e give left a, c, e and right b, d; an
     * empty list leaves both columns empty.
     */
    fun prepare() {
        leftItems.clear()
        rightItems.clear()
        originalItems.forEachIndexed { index, item ->
            if (index % 2 == 0) {
                leftItems.add(item)
            } else {
                rightItems.add(item)
            }
        }
    }

    companion object {
        @JvmField
        var counter = 0
    }
}

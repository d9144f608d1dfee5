/*
 * Top tab entry implementing ITopTab, with a section id, a feed id and a title.
 */
package ru.belrolia.reader5.data

class TopTabItem(
    override val sectionId: String,
    override val feedId: String,
    override val title: String
) : ITopTab {

    /**
     * Two tabs are equal only when sectionId, feedId and title all match, and hashCode combines
     * the same three fields, so equal tabs hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) {
            return false
        }
        if (sectionId != (other as TopTabItem).sectionId) {
            return false
        }
        if (feedId != other.feedId) {
            return false
        }
        return if (title != other.title) {
            false
        } else true
    }

    override fun hashCode(): Int {
        var result = sectionId.hashCode()
        result = 31 * result + feedId.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "TopTabItem(sectionId='$sectionId', feedId='$feedId', title='$title')"
    }
}

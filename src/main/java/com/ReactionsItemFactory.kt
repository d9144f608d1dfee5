package com

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.reaction.ReactionUnit

/** Builds the reactions row of an article: the six kinds (5, 10, 20, 30, 40, 50) at zero, none chosen. */
object ReactionsItemFactory {
    private val TYPES = intArrayOf(5, 10, 20, 30, 40, 50)

    fun create(id: String, issuer: String, url: String?): ReactionsBodyItem {
        val item = ReactionsBodyItem(id, issuer, url)
        item.reactionUnits = ArrayList(TYPES.map { ReactionUnit(it, 0, false) })
        return item
    }

    fun buildReactions(id: String, issuer: String, url: String?): ReactionsBodyItem = create(id, issuer, url)
}

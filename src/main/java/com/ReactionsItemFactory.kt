package com

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem

/** Builds the reactions row of an article. */
object ReactionsItemFactory {
    fun buildReactions(articleId: String?, issuer: String?, url: String?): ReactionsBodyItem =
        ReactionsBodyItem(articleId, issuer, url)
}

package ru.belrolia.reader5.data

import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.riadata.core.model.IArticle

/** A feed's list as shown: the feed, toolbar title, its section's tabs and the rows. */
interface INewsModel {
    val currentFeed: Feed?
    val toolbarTitle: String?
    val currentTabItem: ITopTab?
    val tabs: List<ITopTab>
    val news: List<IArticle>
}

package ru.belrolia.reader5.data.news

import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader5.data.INewsModel
import ru.belrolia.reader5.data.ITopTab
import ru.belrolia.riadata.core.model.IArticle

class NewsModel(
    override val currentFeed: Feed?,
    override val toolbarTitle: String?,
    override val currentTabItem: ITopTab?,
    override val tabs: List<ITopTab>,
    override val news: List<IArticle>
) : INewsModel

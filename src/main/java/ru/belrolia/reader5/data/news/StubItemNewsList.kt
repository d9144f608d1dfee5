package ru.belrolia.reader5.data.news

import ru.belrolia.riadata.core.model.IArticle

/** A placeholder row shown while a feed loads. */
class StubItemNewsList(val isShowDate: Boolean) : IArticle

package ru.belrolia.reader5.util

import ru.belrolia.reader5.data.news.StubItemNewsList
import ru.belrolia.riadata.core.model.IArticle

/** Placeholder rows for a feed that is still loading. */
class StubDataGenerator private constructor() {

    fun generateListMode(): ArrayList<IArticle> {
        val list = ArrayList<IArticle>()
        for (i in 0 until LIST_SIZE) {
            list.add(StubItemNewsList(i % 2 == 0))
        }
        return list
    }

    companion object {
        private const val LIST_SIZE = 6
        private val INSTANCE = StubDataGenerator()

        fun getInstance(): StubDataGenerator = INSTANCE
    }
}

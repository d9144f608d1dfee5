package ru.belrolia.reader5.repository.news

/** Loads a feed's rows (first or next page) and reports them to the callback. */
interface INewsRepository {
    fun getNewsModels(feedId: String, isNextPage: Boolean, hasPinnedTags: Boolean, callback: ICallbackNewsRepository)
}

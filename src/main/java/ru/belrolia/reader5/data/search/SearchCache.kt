package ru.belrolia.reader5.data.search

/**
 * The last queries of a search screen, kept in the app's preferences: the store of
 * [ru.belrolia.radioSp21.obsolete.search.SearchCache] under the names the current search screen uses.
 */
class SearchCache(maxSize: Int, storageType: String) {
    private val cache = ru.belrolia.radioSp21.obsolete.search.SearchCache(maxSize, storageType)

    /** Newest first. */
    val history: List<String> get() = cache.loadHistory()

    fun putHistory(query: String) {
        cache.loadHistory()
        cache.addSuggestion(query)
    }

    fun saveHistory() = cache.save()

    companion object {
        val STORAGE_TYPE_QUERY = ru.belrolia.radioSp21.obsolete.search.SearchCache.QUERY_KEY
    }
}

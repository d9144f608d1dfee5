/*
 * Sets up a recent-queries suggestion provider at construction, using its fixed authority and
 * query-only database mode.
 */
package ru.belrolia.reader5.ui.search

import android.content.SearchRecentSuggestionsProvider

class SimpleSearchSuggestionsProvider : SearchRecentSuggestionsProvider() {
    companion object {
        val AUTHORITY = "ru.belrolia.reader5.ui.search.SimpleSearchSuggestionsProvider"
        val MODE = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
    }

    init {
        setupSuggestions(AUTHORITY, MODE)
    }
}

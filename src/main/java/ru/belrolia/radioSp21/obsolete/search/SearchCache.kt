/*
 * Keeps a most-recent-first search history of distinct strings in memory, capped at maxSize. It is
 * persisted as one comma-joined string in a private SharedPreferences file named after pref.
 * loadHistory reads storage only while the in-memory list is empty, and addSuggestion changes
 * memory only. save writes the list back, so additions are lost unless save is called.
 */
package ru.belrolia.radioSp21.obsolete.search

import android.content.Context
import android.content.SharedPreferences

import ru.belrolia.reader4.ReaderApp

import java.util.ArrayList
import java.util.LinkedList

class SearchCache(private val maxSize: Int, private val pref: String) {

    /**
     * Lazy, so the file name is read on first use, after historyKey (declared below) has been
     * initialised at construction.
     */
    private val prefs: SharedPreferences by lazy {
        ReaderApp.getInstance().getSharedPreferences(historyKey, Context.MODE_PRIVATE)
    }

    private val history = LinkedList<String>()
    private val historyKey = "search_history_${pref}"

    fun loadHistory(): List<String> {
        if (history.isEmpty()) {
            ArrayList<String>().let { defaultList ->
                prefs.setAndGet(historyKey, defaultList)?.let { list ->
                    if (list.isNotEmpty()) {
                        history.addAll(list)
                    }
                }
            }
        }
        // The live list is returned, not a copy, so later addSuggestion calls show through it.
        return history
    }

    // Reads a comma-separated list stored under the key, or returns the default when absent or blank
    private fun SharedPreferences.setAndGet(key: String, defValue: List<String>?): List<String>? {
        val value = getString(key, null)
        if (value != null && !value.isBlank()) {
            return value.split(",").map { it.toString() }
        }
        return defValue
    }

    fun addSuggestion(suggestion: String) {
        // Duplicates are ignored and keep their old position. A new entry that pushes the size
        // past maxSize drops the oldest one; for example, maxSize 3 with [c, b, a] plus d gives
        // [d, c, b].
        if (!history.contains(suggestion)) {
            history.addFirst(suggestion)
            if (history.size > maxSize) {
                history.removeLast()
            }
        }
    }

    // Stores the list as a comma-separated string
    private fun SharedPreferences.Editor.putList(key: String, list: List<String>?): SharedPreferences.Editor {
        putString(key, list?.joinToString(",") ?: "")
        return this
    }

    fun save() {
        prefs.edit().putList(historyKey, history).apply()
    }

    companion object {
        const val TAGS_KEY = "tags"
        val QUERY_KEY = "query"

        /** The storage of the query history. */
        fun defaultStorage() = QUERY_KEY
    }
}

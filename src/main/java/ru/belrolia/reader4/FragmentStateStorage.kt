/*
 * Keeps one app-wide mutable map from string keys to integer positions.
 */
package ru.belrolia.reader4

object FragmentStateStorage {

    /**
     * Created on first access; LinkedHashMap keeps keys in insertion order.
     */
    val position: MutableMap<String, Int> by lazy { LinkedHashMap<String, Int>() }
}

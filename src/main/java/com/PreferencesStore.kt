package com

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class PreferencesStore(context: Context) {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private var lastValue = ""

    // Only the non-null parameter check is applied
    protected fun checkKey(s: String) {}

    // Only the non-null parameter check is applied
    protected fun checkValue(s: String) {}

    /**
     * A missing key reads as an empty string, not null.
     */
    fun getString(key: String): String? {
        return prefs.getString(key, "")
    }

    fun putString2(key: String, value: String) {
        checkKey(key)
        checkValue(value)
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        prefs.edit().putString(key, value).apply()
    }


    companion object
}

package com

import android.content.SharedPreferences
import org.json.JSONArray

/** Writes one value under [key] by its type (a list of strings as a JSON array); null removes the key. */
fun SharedPreferences.putPref(key: String, value: Any?) {
    val editor = edit()
    when (value) {
        null -> editor.remove(key)
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is String -> editor.putString(key, value)
        is List<*> -> editor.putString(key, JSONArray(value.map { it.toString() }).toString())
        else -> editor.putString(key, value.toString())
    }
    editor.apply()
}

/** The list of strings [putPref] stored under [key], or [default]. */
fun SharedPreferences.getStringList(key: String, default: ArrayList<String>): List<String> {
    val json = getString(key, null) ?: return default
    val array = JSONArray(json)
    return ArrayList<String>(array.length()).apply { for (i in 0 until array.length()) add(array.getString(i)) }
}

package ru.belrolia.reader5.settings

import android.content.SharedPreferences
import com.getStringList
import com.putPref
import org.koin.core.context.GlobalContext
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider

/** The app's one preferences file (the one the riadata prefs keep). */
fun prefs(): SharedPreferences = GlobalContext.get().get<AppPrefsProvider>().prefs()

/** Stores [value] under [key] by its type; null removes the key. */
operator fun SharedPreferences.set(key: String, value: Any?) = putPref(key, value)

/** The value under [key], read as the type of [default] (a list of strings for a list). */
operator fun SharedPreferences.get(key: String, default: Any?): Any? = when (default) {
    is Boolean -> getBoolean(key, default)
    is Int -> getInt(key, default)
    is Long -> getLong(key, default)
    is Float -> getFloat(key, default)
    is ArrayList<*> -> getStringList(key, ArrayList(default.map { it.toString() }))
    else -> getString(key, default as String?)
}

package ru.belrolia.reader5.settings

import android.content.SharedPreferences
import com.getStringList
import com.putPref
import org.koin.mp.KoinPlatform
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider

/** The app's settings preferences, the same file the Compose settings screens keep. */
fun prefs(): SharedPreferences = KoinPlatform.getKoin().get<AppPrefsProvider>().prefs()

operator fun SharedPreferences.set(key: String, value: Any?) = putPref(key, value)

@Suppress("UNCHECKED_CAST")
operator fun <T> SharedPreferences.get(key: String, default: T): T = when (default) {
    is Boolean -> getBoolean(key, default) as T
    is Int -> getInt(key, default) as T
    is Long -> getLong(key, default) as T
    is Float -> getFloat(key, default) as T
    is String -> getString(key, default) as T
    is ArrayList<*> -> ArrayList(getStringList(key, default as ArrayList<String>)) as T
    else -> default
}

fun isDarkMode(): Boolean = ru.belrolia.riadata.settings.di.modules.isDarkMode()

fun isLoadingImage(): Boolean = ru.belrolia.riadata.settings.di.modules.isLoadingImage()

package ru.belrolia.riadata.core.di.internal

import android.content.SharedPreferences

interface AppPrefsProvider {
    fun prefs(): SharedPreferences
}

package ru.belrolia.riadata.core

import android.content.Context
import android.content.SharedPreferences
import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.external.SharedPrefsNameProvider
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider

/** The app's one preferences file, named by the SharedPrefsNameProvider. */
internal class AppPrefsProviderImpl(
    private val appContextProvider: AppContextProvider,
    private val sharedPrefsNameProvider: SharedPrefsNameProvider
) : AppPrefsProvider {
    private val prefs: SharedPreferences by lazy {
        appContextProvider.appContext.getSharedPreferences(sharedPrefsNameProvider.prefsName(), Context.MODE_PRIVATE)
    }

    override fun prefs(): SharedPreferences = prefs
}

package ru.belrolia.riadata.core.di.external

import android.content.Context

interface AppContextProvider {
    val appContext: Context
}

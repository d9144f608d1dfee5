package com

import android.content.Context
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.riadata.core.di.external.AppContextProvider

/** The running application's context. */
class AppContextProviderImpl : AppContextProvider {
    override val appContext: Context
        get() = ReaderApp.getAppContext()
}

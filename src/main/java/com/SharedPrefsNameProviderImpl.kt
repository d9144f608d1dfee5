package com

import ru.belrolia.reader4.ReaderApp
import ru.belrolia.riadata.core.di.external.SharedPrefsNameProvider

/** The app's default preferences file, the one the settings screens and the session also use. */
class SharedPrefsNameProviderImpl : SharedPrefsNameProvider {
    override fun prefsName(): String = ReaderApp.getAppContext().packageName + "_preferences"
}

package com

import ru.belrolia.reader.BuildConfig
import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.external.IssuerProvider

/** The issuer the server knows this app by: the build's flavour ("inosmi"). */
class IssuerProviderImpl(private val appContextProvider: AppContextProvider) : IssuerProvider {
    override val issuer: String
        get() = BuildConfig.FLAVOR
}

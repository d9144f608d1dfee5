/*
 * Registers a Koin singleton that supplies NetworkPathsProviderImpl wherever a
 * NetworkPathsProvider is injected.
 */
package ru.belrolia.di.module

import com.NetworkPathsProviderImpl
import org.koin.dsl.module
import ru.belrolia.riadata.settings.di.external.NetworkPathsProvider

val handshakeDataProviderModule = module {
    single<NetworkPathsProvider> {
        NetworkPathsProviderImpl()
    }
}

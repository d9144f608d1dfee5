/*
 * Registers the application's Koin bindings, mapping each interface type to one shared
 * implementation instance. Each single block runs once, when its type is first requested, and its
 * get() calls fill constructor arguments by parameter type from this or other loaded modules.
 * Nothing here fixes a creation order, so a missing argument type fails only when that binding is
 * first resolved.
 */
package ru.belrolia.di.module

import com.AnalyticsExoPlayer
import com.AppResProvider
import com.AppResProviderImpl
import com.AudioServiceClassProvider
import com.AudioServiceClassProviderImpl
import com.AppContextProviderImpl
import com.AppContextWrapper
import com.AppContextWrapperImpl
import com.CheckedUserAgentProviderImpl
import com.ConfigStore
import com.ConfigStoreImpl
import com.DataSink
import com.DataSinkImpl
import com.IssuerProviderImpl
import com.MediaScopeAudio
import com.MediaScopeVideo
import com.NetworkPathsProviderImpl
import com.SharedPrefsNameProviderImpl
import com.Storage
import com.StorageImpl
import com.Tracker
import com.TrackerImpl
import com.TokenProviderImpl
import org.koin.dsl.module
import ru.belrolia.reader5.data.update.AutoUpdateInfoProviderImpl
import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.external.AutoUpdateInfoProvider
import ru.belrolia.riadata.core.di.external.CheckedUserAgentProvider
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.core.di.external.SharedPrefsNameProvider
import ru.belrolia.riadata.settings.di.external.NetworkPathsProvider
import ru.belrolia.riadata.settings.di.external.TokenProvider
import ru.belrolia.utils.impl.AnalyticsExoPlayerImpl
import ru.belrolia.utils.impl.MediaScopeAudioImpl
import ru.belrolia.utils.impl.MediaScopeVideoImpl

/**
 * Must be loaded into Koin before any of these interface types is injected.
 */
val applicationModule = module {
    single<AutoUpdateInfoProvider> {
        AutoUpdateInfoProviderImpl(
            get()
        )
    }
    single<MediaScopeVideo> { MediaScopeVideoImpl(get()) }
    // The three get() calls resolve three arguments by type, following the constructor's parameter
    // order rather than the order of bindings here.
    single<MediaScopeAudio> {
        MediaScopeAudioImpl(
            get(),
            get(),
            get(),
        )
    }
    single<AnalyticsExoPlayer> {
        AnalyticsExoPlayerImpl(
            get(),
        )
    }
    single<IssuerProvider> { IssuerProviderImpl(get()) }
    // Bindings from here down take no arguments, so resolving them needs no other definition.
    single<NetworkPathsProvider> {
        NetworkPathsProviderImpl()
    }
    single<ConfigStore> {
        ConfigStoreImpl()
    }
    single<CheckedUserAgentProvider> {
        CheckedUserAgentProviderImpl()
    }
    single<AppContextProvider> {
        AppContextProviderImpl()
    }
    // Registered under the interface only; asking Koin for the Impl class itself finds no
    // definition.
    single<AppContextWrapper> {
        AppContextWrapperImpl(
            get(),
        )
    }
    single<DataSink> {
        DataSinkImpl()
    }
    single<Tracker> {
        TrackerImpl()
    }
    single<Storage> {
        StorageImpl()
    }
    single<SharedPrefsNameProvider> {
        SharedPrefsNameProviderImpl()
    }
    single<TokenProvider> {
        TokenProviderImpl()
    }
    single<AudioServiceClassProvider> {
        AudioServiceClassProviderImpl()
    }
    single<AppResProvider> {
        AppResProviderImpl()
    }
}

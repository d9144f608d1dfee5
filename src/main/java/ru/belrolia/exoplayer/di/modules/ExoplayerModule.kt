/*
 * Declares the Koin singletons for audio playback: `ExoPlayerProviderDefault` bound as
 * `ExoPlayerProvider`, and `ExoPlayerListener` bound as `PlayerEventListener`. The provider takes
 * its listener, storage, user agent, context, prefs and scopes from the graph.
 */
package ru.belrolia.exoplayer.di.modules

import com.ExoPlayerListener
import com.ExoPlayerProvider
import com.MediaScopeAudio
import com.MediaWrapperStorage
import com.PlayerEventListener
import org.koin.dsl.module
import ru.belrolia.exoplayer.internal.ExoPlayerProviderDefault
import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.external.CheckedUserAgentProvider
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

val exoplayerModule = module {
    single<ExoPlayerProvider> {
        ExoPlayerProviderDefault(
            get<MediaScopeAudio>(),
            get<MediaWrapperStorage>(),
            get<CheckedUserAgentProvider>(),
            get<AppContextProvider>(),
            get<PlayerEventListener>(),
            get<RiaCorePrefs>(),
            get<AppScopes>()
        )
    }

    // Because this binding is a single, the provider above and any other consumer get the same
    // listener instance.
    single<PlayerEventListener> {
        ExoPlayerListener(get<MediaWrapperStorage>())
    }
}

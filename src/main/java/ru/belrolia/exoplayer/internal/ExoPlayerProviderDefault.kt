/*
 * Wraps one ExoPlayer for audio playback and keeps mediaScopeAudio and the shared position state
 * in step with it. initExoPlayer builds the player with a user-agent data source, starts a
 * once-per-second position publisher on the main scope, applies the saved speed and prepares.
 * release tears this down. The transport calls forward to the player when one exists, and on-air
 * media is handled apart: stop instead of pause, and speed held at 1.
 */
package ru.belrolia.exoplayer.internal

import android.content.Context
import android.net.Uri
import com.ExoPlayerProvider
import com.MediaScopeAudio
import com.MediaWrapperStorage
import com.PlayerEventListener
import com.UserAgentFormatter
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.external.CheckedUserAgentProvider
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.core.model.MediaWrapper
import ru.belrolia.riadata.core.model.isOnAir
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

internal class ExoPlayerProviderDefault(
    private val mediaScopeAudio: MediaScopeAudio,
    private val mediaWrapperStorage: MediaWrapperStorage,
    private val checkedUserAgentProvider: CheckedUserAgentProvider,
    private val appContextProvider: AppContextProvider,
    private val exoPlayerListener: PlayerEventListener,
    private val prefs: RiaCorePrefs,
    private val scopes: AppScopes,
) : ExoPlayerProvider {

    private val appContext: Context = appContextProvider.appContext

    /**
     * Null before initExoPlayer and after release; player calls are then skipped, though play and
     * pause still drive mediaScopeAudio.
     */
    private var player: ExoPlayer? = null
    private var playbackJob: Job? = null
    override fun pause() {
        player?.pause()
        // On-air media ends the mediaScopeAudio session instead of pausing it.
        if (isOnAir()) {
            mediaScopeAudio.stop()
        } else {
            mediaScopeAudio.pause()
        }
    }

    override fun play() {
        player?.play()
        mediaScopeAudio.start()
    }

    override fun seekTo(pos: Long) {
        player?.seekTo(pos)
    }

    override fun applySpeed(speed: Float) {
        "applySpeed $speed".logAll()
        player?.let {
            // On-air media always plays at normal rate: a saved speed of 1.5 becomes 1f.
            it.setPlaybackParameters(
                PlaybackParameters(
                    if (isOnAir()) 1f
                    else speed,
                ),
            )
        }
    }

    /**
     * Falls back to the stored media's duration when no player exists.
     */
    override fun getDuration(): Long? = player?.contentDuration ?: getCurrentMediaWrapper()?.media?.duration

    override fun initExoPlayer(uri: Uri) {
        "initExoPlayer $uri".logAll()
        // The formatted user agent goes into both the player's factory and the progressive source
        // below.
        val userAgent: String = UserAgentFormatter.format(checkedUserAgentProvider.provideCheckedUserAgent())
        val dataSourceFactory = DefaultDataSourceFactory(appContext, userAgent)
        val exoPlayerFactory =
            SimpleExoPlayer
                .Builder(appContext)
                .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
        val trackSelector = DefaultTrackSelector(appContext).apply {
            setParameters(DefaultTrackSelector.ParametersBuilder(appContext).build())
        }
        val simpleExoPlayer = exoPlayerFactory
            .setTrackSelector(trackSelector)
            .build()

        // Playback starts as soon as prepare completes, without a separate play call.
        simpleExoPlayer.playWhenReady = true
        // Publishes the playback position to the storage while the player is running.
        val flow = currentPositionFlow(simpleExoPlayer).map {
            mediaWrapperStorage.positionState.emit(it)
        }
        // The collector loops forever, so this job ends only when release cancels it.
        playbackJob = flow.launchIn(scopes.main)
        simpleExoPlayer.addListener(exoPlayerListener)

        val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
            MediaItem.Builder().setUri(uri).build(),
        )
        // Passing false keeps the player's current position instead of resetting it.
        simpleExoPlayer.setMediaSource(audioSource, false)

        // Assigned before applySpeed, which acts only through the player field.
        player = simpleExoPlayer
        applySpeed(prefs.audioPlaybackSpeed)
        simpleExoPlayer.prepare()
        mediaScopeAudio.start()
    }

    override fun release() {
        // Any exception in the teardown is swallowed, and player is cleared either way.
        player?.let {
            try {
                mediaScopeAudio.stop()
                it.removeListener(exoPlayerListener)
                it.stop()
                it.release()
                playbackJob?.cancel()
            } catch (ignored: Exception) {
            }
        }
        player = null
    }

    // Emits the current position every [updateFrequency] while the player is playing.
    private fun currentPositionFlow(player: ExoPlayer, updateFrequency: Duration = 1.seconds): Flow<Long> = flow {
        // Exits only on cancellation, which delay observes; while paused it keeps waking each
        // second but emits nothing.
        while (true) {
            if (player.isPlaying) {
                emit(player.currentPosition)
            }
            delay(updateFrequency)
        }
    }.flowOn(Dispatchers.Main)

    /**
     * False when there is no current wrapper or media.
     */
    private fun isOnAir() = getCurrentMediaWrapper()?.media?.isOnAir() == true

    private fun getCurrentMediaWrapper(): MediaWrapper? = mediaWrapperStorage.mediaWrapperState.value
}

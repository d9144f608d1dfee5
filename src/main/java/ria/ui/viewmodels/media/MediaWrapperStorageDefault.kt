/*
 * Holds the app's shared audio-player state as state flows. It turns play-button presses into
 * state changes and into starts or stops of the audio service. Every write to the player state,
 * media wrapper, loading and seek flows goes through a coroutine launched on scopes.main, so
 * readers see a change only after that coroutine has run. onPlayBtnClick is the central path: the
 * activity-aware overload and syncToBroadcast both end in it. While live media plays, a loop
 * started in init checks broadcastsByStart once a second and swaps in the title and description of
 * the broadcast now on air.
 */
package ria.ui.viewmodels.media

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.AppResProvider
import com.AudioServiceClassProvider
import com.ConfigStore
import com.MediaWrapperStorage
import com.broadcastToMedia
import com.urlToMedia
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE
import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.riadata.core.model.MediaWrapper
import ru.belrolia.riadata.core.model.broadcast.Broadcast
import ru.belrolia.riadata.core.model.isOnAir
import ru.belrolia.riadata.core.permissionHelper.hasNotificationPermission
import ru.belrolia.riadata.core.utils.StarterActivity
import ru.belrolia.riadata.core.utils.runExoIntent
import ru.belrolia.riadata.core.utils.stopExoIntent
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

class MediaWrapperStorageDefault(
    prefs: RiaCorePrefs,
    val scopes: AppScopes,
    private val radioUrlProvider: ConfigStore,
    private val appContextProvider: AppContextProvider,
    private val audioServiceClassProvider: AudioServiceClassProvider,
    private val appResProvider: AppResProvider
) : MediaWrapperStorage {

    /** Intent для запуска и остановки аудиосервиса. */
    private val intent: Intent = Intent(appContextProvider.appContext, audioServiceClassProvider.audioServiceClass)

    /**
     * True while something is loading; written only through setLoadingState and read through
     * getLoadingState.
     */
    private val loadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Current media with its display title, description and broadcast start; null when nothing is
     * selected or after stop(true).
     */
    private val mediaWrapper = MutableStateFlow<MediaWrapper?>(null)

    /** Состояние плеера ([STATE_SERVICE]). */
    private val playerState: MutableStateFlow<STATE_SERVICE> = MutableStateFlow(STATE_SERVICE.NOT_INIT)

    /**
     * Derived from playerState and true only in PLAY; collected eagerly on scopes.main from
     * creation with false as the start value, so its value stays current even with no subscribers.
     */
    private val isPlaying: StateFlow<Boolean> =
        playerState.map { it == STATE_SERVICE.PLAY }.stateIn(scopes.main, SharingStarted.Eagerly, false)

    /**
     * Playback position returned by getCurrentTimeMillis(false) and exposed through
     * getPositionState; this class never writes it itself.
     */
    private val position: MutableStateFlow<Long> = MutableStateFlow(0L)

    /**
     * Last requested seek target; stays null until seekToPosition receives a non-null value.
     */
    private val seekPosition = MutableStateFlow<Long?>(null)

    private val playRequest: AtomicReference<Any?> = AtomicReference(null)

    init {
        // Раз в секунду во время эфира обновляет данные о текущей передаче.
        scopes.main.launch {
            // Runs for the life of scopes.main and sleeps one second on every pass, even when
            // nothing is playing.
            while (true) {
                if (playerState.value == STATE_SERVICE.PLAY) {
                    mediaWrapper.value?.let { currentState ->
                        if (currentState.media.isOnAir()) {
                            val currentTime = System.currentTimeMillis()
                            // Takes the first match in the map's iteration order, which is not
                            // sorted by start time. A match needs a title and a start, must
                            // already have started, and must not have ended; a missing end counts
                            // as still running.
                            broadcastsByStart.values.firstOrNull { broadcast ->
                                val startsAtMs = broadcast.startsAtMs
                                broadcast.title != null &&
                                        startsAtMs != null &&
                                        currentTime > startsAtMs &&
                                        (broadcast.endsAtMs == null || currentTime < broadcast.endsAtMs!!)
                            }?.takeIf { broadcast ->
                                currentState.startsAtMs != broadcast.startsAtMs
                            }?.let { broadcast ->
                                val newMediaWrapper = MediaWrapper(
                                    media = currentState.media,
                                    url = currentState.url,
                                    title = broadcast.programName!!,
                                    description = broadcast.title!!,
                                    startsAtMs = broadcast.startsAtMs
                                )
                                // Emitting only when the start differs keeps the same broadcast
                                // from being pushed every second. For example, a wrapper start of
                                // 1000 and an on-air start of 2000 give a new wrapper with start
                                // 2000, and on the next pass the two are equal, so nothing
                                // happens.
                                mediaWrapper.emit(newMediaWrapper)
                            }
                        }
                    }
                }
                delay(1000)
            }
        }
    }

    /** Состояние плеера ([STATE_SERVICE]). */
    override fun getPlayerStateFlow(): MutableStateFlow<STATE_SERVICE> = playerState

    /**
     * Emits only the non-null targets passed to seekToPosition.
     */
    override fun getPlaybackSeekPosition() = seekPosition


    override fun getPositionState() = position

    /** Текущий медиа-источник. */
    override fun getMediaWrapperState(): MutableStateFlow<MediaWrapper?> = mediaWrapper

    override fun pause() = setPlayerState(STATE_SERVICE.PAUSE)

    override fun play() = setPlayerState(STATE_SERVICE.PLAY)

    /**
     * Only updates flows: it clears the wrapper when asked and sets NOT_INIT, but it does not stop
     * the service itself.
     */
    override fun stop(clearData: Boolean) {
        if (clearData) setMediaWrapper(null)
        setPlayerState(STATE_SERVICE.NOT_INIT)
    }


    /**
     * A null position is ignored; a non-null one is emitted later, in a coroutine on scopes.main.
     */
    override fun seekToPosition(position: Long?) {

        scopes.main.launch {
            position?.let { seekPosition.emit(it) }
        }
    }

    /**
     * true gives the wall clock, and false gives the stored playback position.
     */
    override fun getCurrentTimeMillis(state: Boolean): Long {
        return if (state) {
            System.currentTimeMillis()
        } else {
            getPositionState().value
        }
    }

    /**
     * Compares the requested media with the current one by equals and reads playerState. That
     * state may still lag behind setPlayerState calls whose coroutines have not run yet.
     */
    override fun onPlayBtnClick(
        stopPressed: Boolean,
        media: Media,
        startsAtMs: Long?,
        articleUrl: String?,
        context: Context?
    ) {
        if (getCurrentMedia() != media) {
            if (getPlayerStateValue() == STATE_SERVICE.NOT_INIT) {
                // While the service is not started, the new media and PLAY are set inside the
                // runExoIntent callback rather than right away.
                runExoIntent(intent, context) {
                    setMediaFromSource(media, startsAtMs, articleUrl)
                    setPlayerState(STATE_SERVICE.PLAY)
                }
            } else {
                // The service is already running, so it only switches media and plays.
                setMediaFromSource(media, startsAtMs, articleUrl)
                setPlayerState(STATE_SERVICE.PLAY)
            }
        } else {
            when (getPlayerStateValue()) {
                STATE_SERVICE.PLAY -> {
                    // stopPressed turns a press on playing media into a full stop of the service
                    // instead of a pause.
                    if (stopPressed) {
                        stopExoIntent(intent, context)
                        setPlayerState(STATE_SERVICE.NOT_INIT)
                    } else setPlayerState(STATE_SERVICE.PAUSE)
                }

                STATE_SERVICE.PAUSE -> setPlayerState(STATE_SERVICE.PLAY)
                STATE_SERVICE.NOT_INIT -> {
                    // The media is already current, so PLAY is set right after runExoIntent and
                    // not in its callback.
                    runExoIntent(intent, context) {}
                    setPlayerState(STATE_SERVICE.PLAY)
                }

                else -> { /* no op */
                }
            }
        }
    }

    /**
     * Passes no start time onward. A press on media that is already playing is dropped, so this
     * overload never pauses or stops.
     */
    override fun onPlayBtnClick(
        stopPressed: Boolean,
        media: Media,
        articleUrl: String?,
        context: Context?,
        activityClass: Class<*>?
    ) {
        // The activity is started only when a context is present, notification permission is held
        // and a class is given; posting to the main looper runs it on the UI thread.
        if (context != null && hasNotificationPermission(context) && activityClass != null) {
            val runnable = StarterActivity.StarterActivityBuilder(activityClass)
                .addContext(context)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).build()
            Handler(Looper.getMainLooper()).post(runnable)
        }
        if (getCurrentMedia() != media || getPlayerStateValue() != STATE_SERVICE.PLAY) {
            onPlayBtnClick(stopPressed, media, null, articleUrl, context)
        }
    }

    /**
     * Emits asynchronously on scopes.main, like the other setters here.
     */
    override fun setLoadingState(state: Boolean) {
        scopes.main.launch {
            loadingState.emit(state)
        }
    }

    override fun getLoadingState(): MutableStateFlow<Boolean> {
        return loadingState
    }

    override fun isPlayingFlow(): StateFlow<Boolean> = isPlaying

    private fun getCurrentMedia(): Media? = mediaWrapper.value?.media

    /** Возвращает текущее состояние плеера. */
    private fun getPlayerStateValue(): STATE_SERVICE = playerState.value

    /**
     * Internal path with no context, used by playDefaultRadio and syncToBroadcast.
     */
    private fun playMediaWithOptions(
        stopPressed: Boolean,
        media: Media,
        startsAtMs: Long? = null,
        articleUrl: String? = null
    ) = onPlayBtnClick(stopPressed, media, startsAtMs, articleUrl, context = null)

    /**
     * Does nothing when the config has no URL. Because stopPressed is true, it stops the service
     * if that radio is already current and playing.
     */
    private fun playDefaultRadio() {
        radioUrlProvider.radioUrl()?.let { playMediaWithOptions(true, urlToMedia(it)) }
    }

    /**
     * A missing title or description becomes an empty string, and the URL is taken from the media.
     */
    private fun setMediaFromSource(media: Media, startsAtMs: Long?, articleUrl: String?) {
        setMediaWrapper(
            MediaWrapper(
                media,
                media.sourceUrl,
                media.title ?: "",
                media.description ?: "",
                startsAtMs,
                articleUrl
            )
        )
    }


    /** Устанавливает данные о текущем медиа-источнике. */
    private fun setMediaWrapper(wrapper: MediaWrapper?) {
        // mediaWrapper.value keeps the old wrapper after this returns until the launched coroutine
        // runs.
        scopes.main.launch {
            mediaWrapper.emit(wrapper)
        }
    }

    override fun syncToBroadcast() {
        // With no current media there is nothing to sync.
        val currentState = mediaWrapper.value ?: return

        // Media not tied to a broadcast falls back to the default radio.
        val currentStartsAtMs = currentState.startsAtMs ?: run {
            playDefaultRadio()
            return
        }

        // Ближайшая передача, начинающаяся позже текущей.
        val nextBroadcastTime = broadcastsByStart.keys
            .sortedDescending()
            .findLast { it > currentStartsAtMs }

        // Sorting descending and taking the last key above the current start gives the smallest
        // later start. Keys 1000, 2000 and 3000 with a current start of 1500 sort to 3000, 2000,
        // 1000, and the last one above 1500 is 2000.
        if (nextBroadcastTime != null) {
            try {
                val broadcast = broadcastsByStart[nextBroadcastTime]!!
                // A broadcast with no end is played with stopPressed true. Any exception while
                // building or playing it falls back to the default radio.
                playMediaWithOptions(
                    stopPressed = broadcast.endsAtMs == null,
                    media = broadcastToMedia(broadcast),
                    startsAtMs = broadcastsByStart[nextBroadcastTime]!!.startsAtMs
                )
            } catch (e: Exception) {
                playDefaultRadio()
            }
        } else {
            // No later broadcast is known, so it falls back to the default radio.
            playDefaultRadio()
        }

    }


    /** Устанавливает состояние плеера ([STATE_SERVICE]). */
    private fun setPlayerState(state: STATE_SERVICE) {
        // playerState keeps its old value until this coroutine runs, which is why callers may read
        // a stale state.
        scopes.main.launch {
            playerState.emit(state)
        }
    }


    /**
     * Broadcast schedule keyed by start time in milliseconds; read by the once-a-second loop in
     * init and by syncToBroadcast.
     */
    private val broadcastsByStart = ConcurrentHashMap<Long, Broadcast>()


}

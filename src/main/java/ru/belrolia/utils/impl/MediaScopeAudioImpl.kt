/*
 * Sends Mediascope start, stop, pause and heartbeat events through the SDK wrapper. Each call
 * sends either a live-radio event keyed by the configured radio URL or an on-demand event keyed by
 * the current media's id and source URL. The variant is decided anew at every call from the media
 * held in mediaWrapperStorage. The started flag pairs each start event with at most one stop or
 * pause. The heartbeat job runs separately from start until the next stop or pause.
 */
package ru.belrolia.utils.impl

import com.ConfigStore
import com.MediaScopeAudio
import com.MediaWrapperStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.belrolia.riadata.core.di.external.MediascopeSdkWrapper
import ru.belrolia.riadata.core.model.MediaWrapper
import ru.belrolia.riadata.core.model.isOnAir as isMediaOnAir

class MediaScopeAudioImpl(
    private val mediascopeSdkWrapper: MediascopeSdkWrapper,
    private val radioUrlProvider: ConfigStore,
    private val mediaWrapperStorage: MediaWrapperStorage
) : MediaScopeAudio {
    private val mediaType = "radio"
    private var heartBeatJob: Job? = null
    /**
     * This is true between a sent start event and the next stop or pause. A repeated start only
     * re-arms the heartbeat, and a stop after a pause sends nothing.
     */
    private var started = false

    /**
     * The heartbeat is toggled before the started check, so it is restored even when no new start
     * event is sent.
     */
    override fun start() {
        toggleHeartBeat(true)
        if (!started) {
            started = true
            val isOnAir = isOnAir()
            if (isOnAir) {
                mediascopeSdkWrapper.sendStartLiveAudio(
                    mediaType = mediaType,
                    contentId = radioUrlProvider.radioUrl(),
                    mediaTime = getPosition()
                )
            } else {
                // With no current media no on-demand start event goes out, but started still
                // becomes true.
                getWrapper()?.media?.let {
                    mediascopeSdkWrapper.sendStartAudio(
                        contentId = it.id!!,
                        contentUrl = it.sourceUrl,
                        mediaTime = getPosition()
                    )
                }

            }
        }
    }

    override fun stop() {
        toggleHeartBeat(false)
        if (started) {
            started = false
            val isOnAir = isOnAir()
            if (isOnAir) {
                mediascopeSdkWrapper.sendStopLiveAudio(
                    mediaType = mediaType,
                    contentId = radioUrlProvider.radioUrl(),
                    mediaTime = getPosition()
                )
            } else {
                getWrapper()?.media?.let {
                    mediascopeSdkWrapper.sendStopAudio(
                        contentId = it.id!!,
                        contentUrl = it.sourceUrl,
                        mediaTime = getPosition()
                    )
                }
            }
        }
    }

    /**
     * This works like stop apart from the event type, except that the live branch reports
     * wall-clock time instead of the player position.
     */
    override fun pause() {
        toggleHeartBeat(false)
        if (started) {
            started = false
            val isOnAir = isOnAir()
            if (isOnAir) {
                mediascopeSdkWrapper.sendPauseLiveAudio(
                    mediaType = mediaType,
                    contentId = radioUrlProvider.radioUrl(),
                    mediaTime = System.currentTimeMillis()
                )
            } else {
                getWrapper()?.media?.let {
                    mediascopeSdkWrapper.sendPauseAudio(
                        contentId = it.id!!,
                        contentUrl = it.sourceUrl,
                        mediaTime = getPosition()
                    )
                }
            }
        }
    }

    private fun getPosition(): Long = mediaWrapperStorage.getCurrentTimeMillis(isOnAir())

    private fun isOnAir(): Boolean = getWrapper()?.media?.isMediaOnAir == true

    private fun getWrapper(): MediaWrapper? = mediaWrapperStorage.mediaWrapperState.value

    /**
     * At most one heartbeat job exists. True launches one only if none is running, and false
     * cancels and clears it so a later start can launch a new one.
     */
    private fun toggleHeartBeat(value: Boolean) {
        if (value) {
            if (heartBeatJob == null) {
                heartBeatJob = CoroutineScope(Dispatchers.Default).launch {
                    // wait 30 sec before the first beat, then beat every 30 sec
                    delay(30000)
                    while (true) {
                        // Live state is re-read on every beat, so a media change during playback
                        // switches the heartbeat variant without restarting the job.
                        val isOnAir = isOnAir()
                        if (isOnAir) {
                            mediascopeSdkWrapper.sendHeartbeatLiveAudio(
                                mediaType = mediaType,
                                contentId = radioUrlProvider.radioUrl(),
                                mediaTime = getPosition()
                            )
                        } else {
                            getWrapper()?.media?.let {
                                mediascopeSdkWrapper.sendHeartbeatAudio(
                                    contentId = it.id!!,
                                    contentUrl = it.sourceUrl,
                                    mediaTime = getPosition()
                                )
                            }
                        }
                        delay(30000)
                    }
                }
            }
        } else {
            heartBeatJob?.cancel()
            heartBeatJob = null
        }
    }
}

/*
 * Turns player state changes into one "AudioListened" analytics event per listening session,
 * bucketed by how long playback had run. The init collector on the main scope opens a session on
 * PLAY through setLive and closes it on PAUSE or NOT_INIT through reportListened. The shared
 * started and reported flags keep each session to at most one event.
 */
package ru.belrolia.utils.impl

import com.AnalyticsEvent
import com.AnalyticsExoPlayer
import com.AnalyticsTracker2
import com.MediaWrapperStorage
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE
import ru.belrolia.riadata.core.model.isOnAir

/* Listened time buckets:
 1min
 2mins
 3mins
 5mins
 10mins
 30mins
 60mins
 more than 60 mins */
class AnalyticsExoPlayerImpl(mediaWrapperStorage: MediaWrapperStorage) : AnalyticsExoPlayer {
    private val bucketMs = 60000L //bucket for statistics
    private var started = false
    // Nothing to report until the first PLAY opens a session.
    private var reported = true
    private var isLive = false
    private fun setLive(isOnAir: Boolean){
        // Only the first PLAY of a session records the live flag, so later PLAY events before a
        // pause keep the original value.
        if (!started){
            isLive = isOnAir
            reported = false
            started = true
        }
    }

    /**
     * Picks the first threshold above the position. For example, 150000 ms fails 60000 and 120000
     * but passes 180000, giving "3min". Positions of 60 buckets or more take the last label.
     */
    private fun reportListened(reportDateTime: Long){
        if (!reported){
            val trackParam: String = when{
                bucketMs > reportDateTime -> "l1min"
                bucketMs * 2 > reportDateTime -> "2min"
                bucketMs * 3 > reportDateTime -> "3min"
                bucketMs * 5 > reportDateTime -> "5min"
                bucketMs * 10 > reportDateTime -> "10min"
                bucketMs * 30 > reportDateTime -> "30min"
                bucketMs * 60 > reportDateTime -> "60min"
                else -> "m120min"
            }
            if (trackParam.isNotEmpty()) {
                val eventBuilder = AnalyticsEvent.EventBuilder()
                    .param(if (isLive) "Live" else "Audio", trackParam)
                AnalyticsTracker2.getInstance().track(ReaderApp.getInstance(), "AudioListened", eventBuilder.build())
            }
            reported = true
        }
        // This is reset even when the session was already reported, so the next PLAY opens a fresh
        // session. A second PAUSE in a row sends nothing.
        started = false
    }

    init {
        mediaWrapperStorage.playerStateFlow.onEach { state ->
            val positionState = mediaWrapperStorage.positionState.value
            val wrapperState = mediaWrapperStorage.mediaWrapperState.value
            when(state){
                STATE_SERVICE.NOT_INIT -> { reportListened(positionState) }
                STATE_SERVICE.PLAY -> {
                    setLive(wrapperState?.media?.isOnAir == true)
                }
                STATE_SERVICE.PAUSE -> {
                    reportListened(positionState)
                }
                else -> {}
            }
        }.launchIn(MainScope())
    }
}

package com

import android.util.Log
import ru.belrolia.riadata.core.di.external.MediascopeSdkWrapper

/**
 * Stand-in for the Mediascope audience-measurement SDK, which the registry does not serve: each
 * event is written to the log instead of being sent.
 */
class MediascopeSdkWrapperImpl : MediascopeSdkWrapper {
    override fun sendStartLiveAudio(mediaType: String, contentId: String?, mediaTime: Long) = live("start", mediaType, contentId, mediaTime)
    override fun sendStopLiveAudio(mediaType: String, contentId: String?, mediaTime: Long) = live("stop", mediaType, contentId, mediaTime)
    override fun sendPauseLiveAudio(mediaType: String, contentId: String?, mediaTime: Long) = live("pause", mediaType, contentId, mediaTime)
    override fun sendHeartbeatLiveAudio(mediaType: String, contentId: String?, mediaTime: Long) = live("heartbeat", mediaType, contentId, mediaTime)

    private fun live(event: String, mediaType: String, contentId: String?, mediaTime: Long) =
        log("${event}Live", contentId, "mediaType=$mediaType", mediaTime)

    override fun sendStartAudio(contentId: String, contentUrl: String?, mediaTime: Long) = audio("start", contentId, contentUrl, mediaTime)
    override fun sendStopAudio(contentId: String, contentUrl: String?, mediaTime: Long) = audio("stop", contentId, contentUrl, mediaTime)
    override fun sendPauseAudio(contentId: String, contentUrl: String?, mediaTime: Long) = audio("pause", contentId, contentUrl, mediaTime)
    override fun sendHeartbeatAudio(contentId: String, contentUrl: String?, mediaTime: Long) = audio("heartbeat", contentId, contentUrl, mediaTime)

    private fun audio(event: String, contentId: String, contentUrl: String?, mediaTime: Long) =
        log(event, contentId, "contentUrl=$contentUrl", mediaTime)

    private fun log(event: String, contentId: String?, detail: String, mediaTime: Long) {
        Log.d("Mediascope", "$event contentId=$contentId $detail mediaTime=$mediaTime")
    }
}

package com

import android.util.Log
import ru.belrolia.riadata.core.di.external.MediascopeSdkWrapper

/**
 * Stand-in for the Mediascope audience-measurement SDK, which the registry does not serve: each
 * event is written to the log instead of being sent.
 */
class MediascopeSdkWrapperImpl : MediascopeSdkWrapper {
    private fun log(event: String, contentId: String?, detail: String?, mediaTime: Long) {
        Log.d("Mediascope", "$event contentId=$contentId $detail mediaTime=$mediaTime")
    }

    override fun sendStartLiveAudio(mediaType: String, contentId: String?, mediaTime: Long) =
        log("startLive", contentId, "mediaType=$mediaType", mediaTime)

    override fun sendStopLiveAudio(mediaType: String, contentId: String?, mediaTime: Long) =
        log("stopLive", contentId, "mediaType=$mediaType", mediaTime)

    override fun sendPauseLiveAudio(mediaType: String, contentId: String?, mediaTime: Long) =
        log("pauseLive", contentId, "mediaType=$mediaType", mediaTime)

    override fun sendHeartbeatLiveAudio(mediaType: String, contentId: String?, mediaTime: Long) =
        log("heartbeatLive", contentId, "mediaType=$mediaType", mediaTime)

    override fun sendStartAudio(contentId: String, contentUrl: String?, mediaTime: Long) =
        log("start", contentId, "contentUrl=$contentUrl", mediaTime)

    override fun sendStopAudio(contentId: String, contentUrl: String?, mediaTime: Long) =
        log("stop", contentId, "contentUrl=$contentUrl", mediaTime)

    override fun sendPauseAudio(contentId: String, contentUrl: String?, mediaTime: Long) =
        log("pause", contentId, "contentUrl=$contentUrl", mediaTime)

    override fun sendHeartbeatAudio(contentId: String, contentUrl: String?, mediaTime: Long) =
        log("heartbeat", contentId, "contentUrl=$contentUrl", mediaTime)
}

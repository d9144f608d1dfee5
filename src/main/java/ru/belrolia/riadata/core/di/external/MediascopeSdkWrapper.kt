package ru.belrolia.riadata.core.di.external

interface MediascopeSdkWrapper {
    fun sendStartLiveAudio(mediaType: String, contentId: String?, mediaTime: Long)
    fun sendStopLiveAudio(mediaType: String, contentId: String?, mediaTime: Long)
    fun sendPauseLiveAudio(mediaType: String, contentId: String?, mediaTime: Long)
    fun sendHeartbeatLiveAudio(mediaType: String, contentId: String?, mediaTime: Long)
    fun sendStartAudio(contentId: String, contentUrl: String?, mediaTime: Long)
    fun sendStopAudio(contentId: String, contentUrl: String?, mediaTime: Long)
    fun sendPauseAudio(contentId: String, contentUrl: String?, mediaTime: Long)
    fun sendHeartbeatAudio(contentId: String, contentUrl: String?, mediaTime: Long)
}

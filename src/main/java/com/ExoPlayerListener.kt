package com

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import ru.belrolia.riadata.core.model.isOnAir

/** Hands the player's events to the shared player state. */
class ExoPlayerListener(private val mediaWrapperStorage: MediaWrapperStorage) : PlayerEventListener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        mediaWrapperStorage.setLoadingState(playbackState == Player.STATE_BUFFERING)
        if (playbackState == Player.STATE_ENDED) {
            // A broadcast that ends hands over to the next one; a recording just stops.
            if (mediaWrapperStorage.mediaWrapperState.value?.media?.isOnAir == true) {
                mediaWrapperStorage.syncToBroadcast()
            } else {
                mediaWrapperStorage.stop(false)
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        mediaWrapperStorage.setLoadingState(false)
        mediaWrapperStorage.stop(false)
    }
}

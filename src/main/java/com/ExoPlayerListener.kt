package com

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import ru.belrolia.riadata.core.model.isOnAir

/** Hands the player's events to the shared player state. */
class ExoPlayerListener(private val mediaWrapperStorage: MediaWrapperStorage) : PlayerEventListener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        mediaWrapperStorage.setLoadingState(playbackState == Player.STATE_BUFFERING)
        // A broadcast that ends hands over to the next one; a recording is rewound in onEvents.
        if (playbackState == Player.STATE_ENDED && isOnAir()) {
            mediaWrapperStorage.syncToBroadcast()
        }
    }

    /** A recording that ends waits paused at its start, so that the next play plays it again. */
    override fun onEvents(player: Player, events: Player.Events) {
        if (events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED) && player.playbackState == Player.STATE_ENDED && !isOnAir()) {
            player.pause()
            player.seekTo(0)
            mediaWrapperStorage.pause()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        mediaWrapperStorage.setLoadingState(false)
        mediaWrapperStorage.stop(false)
    }

    private fun isOnAir() = mediaWrapperStorage.mediaWrapperState.value?.media?.isOnAir == true
}

/*
 * Cues a single video on a YouTube player once the player reports that it is ready.
 */
package ru.belrolia.reader5.listener;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import kotlin.jvm.internal.Intrinsics;

public final class YoutubeWebPlayerListener extends AbstractYouTubePlayerListener {

    private final String youtubeId;

    /**
     * The id may be null; a null id is only acted on in onReady.
     */
    public YoutubeWebPlayerListener(String youtubeId) {

        this.youtubeId = youtubeId;
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        // With a null id the player stays ready but no video is queued.
        if (youtubeId != null) {
            // cueVideo queues the video at offset 0 seconds without starting playback.
            youTubePlayer.cueVideo(youtubeId, 00.00f);
        }
    }
}

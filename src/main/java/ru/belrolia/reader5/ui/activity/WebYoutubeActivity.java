/*
 * Plays one YouTube video whose id comes from the "YOUTUBE_ID" intent extra. Without that extra
 * the activity finishes before inflating its layout. The player view is registered as a lifecycle
 * observer and given a listener that cues the video when the player is ready. On destroy the
 * observer is removed and the reference cleared.
 */
package ru.belrolia.reader5.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.LayoutIds;
import com.ResourceIds;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import ru.belrolia.reader5.listener.YoutubeWebPlayerListener;

public final class WebYoutubeActivity extends AppCompatActivity {

    private YouTubePlayerView youTubePlayerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent or a missing extra both end the activity.
        if (getIntent() == null || getIntent().getStringExtra("YOUTUBE_ID") == null) {
            finish();
            // finish only schedules the close, so this return is what stops the layout from being
            // inflated without an id.
            return;
        }
        setContentView(LayoutIds.activity_web_youtube);

        youTubePlayerView = findViewById(ResourceIds.youtube_player_view);
        if (youTubePlayerView != null) {
            // Registering the view as an observer lets the player react to this activity's
            // lifecycle events.
            getLifecycle().addObserver(youTubePlayerView);
            String youtubeId = getIntent().getStringExtra("YOUTUBE_ID");
            youTubePlayerView.addYouTubePlayerListener(new YoutubeWebPlayerListener(youtubeId));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (youTubePlayerView != null) {
            getLifecycle().removeObserver(youTubePlayerView);
        }
        // Clearing the field drops this activity's reference to the destroyed player view.
        youTubePlayerView = null;
    }
}

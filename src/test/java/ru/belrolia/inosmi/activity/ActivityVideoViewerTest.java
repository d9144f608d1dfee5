package ru.belrolia.inosmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import ru.belrolia.inosmi.R;
import stub.OldLineRoutes;
import stub.StubServer;

/** The older line's video viewer streams an article's video and, when streaming fails, plays the downloaded file. */
@RunWith(RobolectricTestRunner.class)
public class ActivityVideoViewerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        OldLineRoutes.register(server);
        server.start(0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void streamsTheVideoAndFallsBackToTheDownloadedFile() throws Exception {
        String uri = server.url(OldLineRoutes.MEDIA + "video.mp4");
        ActivityVideoViewer viewer = Robolectric.buildActivity(ActivityVideoViewer.class,
                new Intent().setData(Uri.parse(uri))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowVideoView video = shadowOf((VideoView) viewer.findViewById(R.id.video_view));
        assertEquals(uri, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        await(Duration.ZERO, () -> video.getVideoPath() != null);

        assertNotNull(video.getVideoPath());
        long served = ActivityVideoViewerTest.class.getResourceAsStream("/stub/video.mp4").readAllBytes().length;
        assertEquals(served, new File(video.getVideoPath()).length());
    }
}

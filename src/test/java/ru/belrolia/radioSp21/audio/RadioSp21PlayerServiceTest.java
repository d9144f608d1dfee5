package ru.belrolia.radioSp21.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.test.core.app.ApplicationProvider;

import com.BaseStateLoadTask;
import com.MediaWrapperStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.constant.MusicConstants;
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE;
import ru.belrolia.reader4.data.article.body.EpisodeMediaKt;
import ru.belrolia.reader5.data.podcast.Episode;
import ru.belrolia.reader5.data.podcast.EpisodeKt;
import ru.belrolia.reader5.data.podcast.Playlist;
import ru.belrolia.reader5.ui.activity.AnimationOverriddenActivityBase;
import ru.belrolia.reader5.util.podcast.PodcastRepository;
import ru.belrolia.riadata.core.model.Media;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadioSp21PlayerServiceTest {
    private StubServer server;
    private final Application app = ApplicationProvider.getApplicationContext();
    private Episode episode;
    private Media media;
    private AnimationOverriddenActivityBase activity;
    private MediaWrapperStorage storage;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** The first episode of the stub's "science" podcast, loaded through the repository. */
    private Episode firstEpisode() throws Exception {
        server = StubServer.app().start(0);
        BaseStateLoadTask task = new BaseStateLoadTask();
        task.executeOnThreadCustomExecutor("test");
        task.get();
        AtomicReference<Playlist> got = new AtomicReference<>();
        PodcastRepository.INSTANCE.getPodcastsById("science").observeForever(got::set);
        await(Duration.ZERO, () -> got.get() != null);
        return got.get().getEpisodes().get(0);
    }

    /** Plays the first episode of the stub's "science" podcast from its play button, as an article's row does. */
    private void playFirstEpisode() throws Exception {
        episode = firstEpisode();
        media = EpisodeMediaKt.getMedia(EpisodeKt.getEpisodeBodyItem(episode));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(AnimationOverriddenActivityBase.class).setup().get();
        storage = GlobalContext.INSTANCE.get().get(
                kotlin.jvm.JvmClassMappingKt.getKotlinClass(MediaWrapperStorage.class), null, null);
        storage.onPlayBtnClick(false, media, null, episode.getUrl(), activity);
        await(Duration.ZERO, () -> storage.getPlayerStateFlow().getValue() == STATE_SERVICE.PLAY);
    }

    @Test
    public void playStartsTheServiceWithTheEpisodeAndPauseAndSeekChangeTheStoredState() throws Exception {
        playFirstEpisode();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RadioSp21PlayerService.class.getName(), started.getComponent().getClassName());
        assertEquals(episode.getSourceUrl(), storage.getMediaWrapperState().getValue().getMedia().getSourceUrl());
        RadioSp21PlayerService service = Robolectric.buildService(RadioSp21PlayerService.class, started).create().get();
        assertEquals(View.VISIBLE, progress(shadowOf(service).getLastForegroundNotification()));

        storage.onPlayBtnClick(false, media, null, episode.getUrl(), activity);
        storage.seekToPosition(30_000L);
        await(Duration.ZERO, () -> storage.getPlayerStateFlow().getValue() == STATE_SERVICE.PAUSE
                && progress(notification()) == View.INVISIBLE);
        assertEquals(STATE_SERVICE.PAUSE, storage.getPlayerStateFlow().getValue());
        assertEquals(Long.valueOf(30_000L), storage.getPlaybackSeekPosition().getValue());
        assertEquals(View.INVISIBLE, progress(notification()));

        // The notification's play button
        service.onStartCommand(new Intent(app, RadioSp21PlayerService.class)
                .setAction(MusicConstants.ACTION.PLAY_ACTION.toString()), 0, 1);
        await(Duration.ZERO, () -> storage.getPlayerStateFlow().getValue() == STATE_SERVICE.PLAY
                && progress(notification()) == View.VISIBLE);
        assertEquals(STATE_SERVICE.PLAY, storage.getPlayerStateFlow().getValue());
        assertEquals(View.VISIBLE, progress(notification()));

        // Stop ends it.
        storage.onPlayBtnClick(true, media, null, episode.getUrl(), activity);
        await(Duration.ZERO, () -> storage.getPlayerStateFlow().getValue() == STATE_SERVICE.NOT_INIT);
        assertEquals(STATE_SERVICE.NOT_INIT, storage.getPlayerStateFlow().getValue());
    }

    /** The player's notification as the service last posted it. */
    private Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(8466503);
    }

    /** The visibility of the notification's progress bar, which follows playback. */
    private int progress(Notification notification) {
        return notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.ui_notification_progress_bar).getVisibility();
    }

    @Test
    public void anEpisodePlayedToItsEndPlaysAgainOnPlay() throws Exception {
        playFirstEpisode();
        Robolectric.buildService(RadioSp21PlayerService.class, shadowOf(app).getNextStartedService()).create();

        // Played to its end, the episode waits paused; play plays it again, to its end again.
        await(() -> storage.getPlayerStateFlow().getValue() == STATE_SERVICE.PAUSE);
        List<STATE_SERVICE> states = new ArrayList<>();
        FlowLiveDataConversions.asLiveData(storage.getPlayerStateFlow()).observeForever(states::add);
        storage.onPlayBtnClick(false, media, null, episode.getUrl(), activity);
        await(() -> states.size() == 3);
        assertEquals(List.of(STATE_SERVICE.PAUSE, STATE_SERVICE.PLAY, STATE_SERVICE.PAUSE), states);
    }
}

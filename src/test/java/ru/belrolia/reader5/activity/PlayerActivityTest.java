package ru.belrolia.reader5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.BaseStateLoadTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ru.belrolia.radioSp21.audio.RadioSp21PlayerService;
import ru.belrolia.radioSp21.audio.StorageMediaWrapper;
import ru.belrolia.reader5.InformerStorage;
import ru.belrolia.riadata.core.model.Media;
import stub.DataSet;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private StubServer server;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private ActivityController<PlayerActivity> controller;

    private RecyclerView episodes() throws Exception {
        server = StubServer.app().start(0);
        BaseStateLoadTask task = new BaseStateLoadTask();
        task.executeOnThreadCustomExecutor("test");
        task.get();
        Media media = new Media("1003", "inosmi", server.url("/podcasts/audio/1003.wav"), null, 35,
                "Зонд", "Выпуск о космосе", null, null, 0, 0, null);
        media.setPodcastId("culture");
        InformerStorage.getInstance().setMediaWrapper(new StorageMediaWrapper(media, "https://news.example/culture/1003.html", "Наука"));
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = controller.get();

        activity.binding.showEpisodesButton.performClick();
        RecyclerView list = activity.binding.episodesList;
        await(Duration.ZERO, () -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void podcastEpisodesLoadAndShowAndATapPlaysTheEpisodeInTheService() throws Exception {
        RecyclerView list = episodes();
        assertEquals(DataSet.feed("culture").size(), list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Application app = ApplicationProvider.getApplicationContext();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RadioSp21PlayerService.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url("/podcasts/audio/" + DataSet.feed("culture").get(1).id() + ".wav"), started.getDataString());
    }

    @Test
    public void comingBackToTheScreenLeavesThePlayingEpisodeAsItIs() throws Exception {
        episodes().findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = ApplicationProvider.getApplicationContext();
        while (shadowOf(app).getNextStartedService() != null) {
            // The tap's own starts are not what this case is about.
        }

        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedService());
    }
}

package ru.belrolia.reader5.holder.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.MediaWrapperStorage;
import com.MusicControllerHolder;
import com.ResourceIds;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity;
import ru.belrolia.inosmi.articles.view.InosmiArticlesActivityTest;
import ru.belrolia.radioSp21.audio.RadioSp21PlayerService;
import ru.belrolia.radioSp21.audio.ui.PlayerActivity;
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE;
import ru.belrolia.reader5.ui.gallery.GalleryActivity;
import ru.belrolia.riadata.core.model.Media;
import stub.DataSet;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleMediaItemHolderTest {
    private StubServer server;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static Intent intent() {
        return new Intent().putExtra("ArticleId", "1002").putExtra("Issuer", "inosmi")
                .putExtra("Url", "https://news.example/economy/1002.html").putExtra("Title", "t")
                .putExtra("is_one_article", true);
    }

    /** The loaded article's first body row of the view type, scrolled into view. */
    private static RecyclerView.ViewHolder row(InosmiArticlesActivity activity, int type) throws InterruptedException {
        RecyclerView list = activity.findViewById(ResourceIds.articleBestList);
        await(Duration.ZERO, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int position = 0;
        while (position < list.getAdapter().getItemCount() - 1 && list.getAdapter().getItemViewType(position) != type) {
            position++;
        }
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void thePictureRowShowsTheArticlesPictureThatATapOpensInTheGallery() throws Exception {
        server = StubServer.app().start(0);
        InosmiArticlesActivity activity = Robolectric.buildActivity(InosmiArticlesActivity.class, intent()).setup().get();
        ImageView image = row(activity, 30).itemView.findViewById(ResourceIds.media_image_view);
        await(Duration.ZERO, () -> image.getDrawable() != null);

        assertNotNull(image.getDrawable());
        image.performClick();
        Intent gallery = InosmiArticlesActivityTest.started(activity);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        List<Media> pictures = (List<Media>) gallery.getSerializableExtra("mDatas");
        assertEquals(server.url(DataSet.article("1002").coverPath()),
                pictures.get(gallery.getIntExtra("position", -1)).getSourceUrl());
    }

    @Test
    public void playButtonOfTheArticlesEpisodeStartsThePlayerWithIt() throws Exception {
        server = StubServer.app().start(0);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        InosmiArticlesActivity activity = Robolectric.buildActivity(InosmiArticlesActivity.class, intent()).setup().get();
        row(activity, 420).itemView
                .findViewById(ResourceIds.media_button_view_image).performClick();
        MediaWrapperStorage storage = MusicControllerHolder.INSTANCE.controller();
        await(Duration.ZERO, () -> storage.getPlayerStateFlow().getValue() == STATE_SERVICE.PLAY);
        shadowOf(Looper.getMainLooper()).idle();

        Intent player = shadowOf(app).getNextStartedActivity();
        while (player.getComponent() == null) { // the permission prompt the article screen asks for first
            player = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(RadioSp21PlayerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(server.url("/podcasts/audio/1002.wav"),
                storage.getMediaWrapperState().getValue().getMedia().getSourceUrl());
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSet.article("1002").title(),
                ((TextView) screen.findViewById(com.R.id.title)).getText().toString());
    }
}

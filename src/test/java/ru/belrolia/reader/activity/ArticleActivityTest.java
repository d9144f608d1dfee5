package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import stub.DataSet;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.app().start(0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown() ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the body row by row to the row that shows the text; the row, or null. */
    private static View row(ArticleActivity activity, String text) {
        RecyclerView list = activity.findViewById(ResourceIds.main_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && find(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static ActivityController<ArticleActivity> start(DataSet.Article article) throws InterruptedException {
        Intent intent = new Intent().putExtra("ArticleId", article.id()).putExtra("Issuer", "inosmi")
                .putExtra("Url", article.siteUrl()).putExtra("Title", article.title());
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, intent).setup();
        await(Duration.ZERO, () -> row(controller.get(), article.title()) != null);
        return controller;
    }

    private static ArticleActivity open(DataSet.Article article) throws InterruptedException {
        return start(article).get();
    }

    private static int nightMode(ArticleActivity activity) {
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void articleShowsItsTitleAndBodyRows() throws Exception {
        DataSet.Article article = DataSet.article("1003");
        ArticleActivity activity = open(article);

        for (String text : new String[]{article.title(), article.lead(), article.paragraphs().get(2)}) {
            assertNotNull(text, row(activity, text));
        }
    }

    @Test
    public void backFromALinkedArticleShowsTheOneBefore() throws Exception {
        DataSet.Article article = DataSet.article("1003");
        DataSet.Article linked = DataSet.feed(article.rubric()).get(1);
        ArticleActivity activity = open(article);

        row(activity, linked.title()).performClick();
        await(Duration.ZERO, () -> linked.id().equals(activity.getArticleId()) && row(activity, linked.lead()) != null);
        assertNotNull(row(activity, linked.lead()));

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(Duration.ZERO, () -> row(activity, article.lead()) != null);
        assertEquals(article.id(), activity.getArticleId());
        assertNotNull(row(activity, article.lead()));

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void darkThemeMenuDrawsTheArticleInNightModeAndLightBringsItBack() throws Exception {
        DataSet.Article article = DataSet.article("1003");
        ActivityController<ArticleActivity> controller = start(article);
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode(controller.get()));

        controller.get().onOptionsItemSelected(new RoboMenuItem(ResourceIds.menu_action_toolbar_switch_to_black));
        await(Duration.ZERO, () -> nightMode(controller.get()) == Configuration.UI_MODE_NIGHT_YES && row(controller.get(), article.lead()) != null);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMode(controller.get()));
        assertNotNull(row(controller.get(), article.lead()));

        controller.get().onOptionsItemSelected(new RoboMenuItem(ResourceIds.menu_action_toolbar_switch_to_white));
        await(Duration.ZERO, () -> nightMode(controller.get()) == Configuration.UI_MODE_NIGHT_NO && row(controller.get(), article.lead()) != null);
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode(controller.get()));
    }

    @Test
    public void withTheServerDownALinkedArticleOffersToTryAgainUnderTheToolbar() throws Exception {
        DataSet.Article article = DataSet.article("1003");
        DataSet.Article linked = DataSet.feed(article.rubric()).get(1);
        ArticleActivity activity = open(article);
        View toolbar = activity.findViewById(ResourceIds.toolbar);
        assertTrue(toolbar.getBottom() > 0);
        assertTrue(activity.findViewById(ResourceIds.container_main).getTop() >= toolbar.getBottom());

        server.route("/articles", (r, s) -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        row(activity, linked.title()).performClick();
        String failed = activity.getString(ru.belrolia.reader.R.string.fail_loading_article_snackbar_message);
        await(Duration.ZERO, () -> find(activity.getWindow().getDecorView(), failed) != null);
        assertNotNull(find(activity.getWindow().getDecorView(), failed));
    }
}

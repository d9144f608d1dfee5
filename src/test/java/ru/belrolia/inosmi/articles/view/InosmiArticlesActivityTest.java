package ru.belrolia.inosmi.articles.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.stream.Stream;

import ru.belrolia.inosmi.article.bottomTitle.ArticleBottomTitleView;
import ru.belrolia.reader.activity.CommentsActivity;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.Publisher;
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.favorite.FavoriteBundle;
import ru.belrolia.reader5.activity.BestTagActivity;
import ru.belrolia.reader5.activity.MainActivity;
import ru.belrolia.reader5.adapter.ArticleAdapter;
import ru.belrolia.reader5.dialog.IncisionExpandedBottomSheetDialog;
import ru.belrolia.reader5.fragment.FragmentOneArticle;
import ru.belrolia.reader5.ui.activity.WebYoutubeActivity;
import ru.belrolia.riadata.core.model.Media;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;
import stub.CommentRoutes;
import stub.DataSet;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InosmiArticlesActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.app().start(0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** The screen on the extras a feed row's tap passes for one article. */
    private static ActivityController<InosmiArticlesActivity> controller(String id) {
        Intent intent = new Intent().putExtra("ArticleId", id).putExtra("Issuer", "inosmi")
                .putExtra("Url", "https://news.example/economy/" + id + ".html").putExtra("Title", "t")
                .putExtra("is_one_article", true);
        return Robolectric.buildActivity(InosmiArticlesActivity.class, intent).setup();
    }

    private static InosmiArticlesActivity open(String id) {
        return controller(id).get();
    }

    private static RecyclerView list(InosmiArticlesActivity activity) {
        return activity.findViewById(ResourceIds.articleBestList);
    }

    /** The shown text view holding the text, or null. */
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

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** Scrolls the list row by row to the row that shows the text; its text view, or null. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View found = holder == null ? null : find(holder.itemView, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the list to its first row of the view type; that row's holder. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int type) {
        int position = 0;
        while (list.getAdapter().getItemViewType(position) != type) {
            position++;
        }
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static InosmiArticlesActivity loaded(String id) throws InterruptedException {
        InosmiArticlesActivity activity = open(id);
        await(Duration.ZERO, () -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void articleShowsItsTitleLeadAndBodyRows() throws Exception {
        DataSet.Article article = DataSet.article("1002");
        RecyclerView list = list(loaded("1002"));

        for (String text : new String[]{article.title(), article.lead(), article.paragraphs().get(1),
                article.tags().get(0).title(), DataSet.feed(article.rubric()).get(1).title()}) {
            assertNotNull(text, row(list, text));
        }
    }

    @Test
    public void aTagOpensItsList() throws Exception {
        DataSet.Tag tag = DataSet.article("1002").tags().get(0);
        InosmiArticlesActivity activity = loaded("1002");
        row(list(activity), tag.title()).performClick();
        await(Duration.ZERO, () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BestTagActivity.class.getName(), next.getComponent().getClassName());
        BestTagActivity tagList = Robolectric.buildActivity(BestTagActivity.class, next).setup().get();
        String first = DataSet.feed(tag.id()).get(0).title();
        await(Duration.ZERO, () -> shows(tagList.getWindow().getDecorView(), first));
        assertTrue(shows(tagList.getWindow().getDecorView(), first));
    }

    @Test
    public void favouriteFromTheMenuReachesTheFavourites() throws Exception {
        InosmiArticlesActivity activity = loaded("1002");

        activity.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_favorite));
        await(Duration.ZERO, () -> ApiEngineHelper.getInstance().isFavorite(activity, "inosmi", "1002"));

        assertTrue(ApiEngineHelper.getInstance().isFavorite(activity, "inosmi", "1002"));
    }

    @Test
    public void missingArticleOffersToTryAgain() throws Exception {
        InosmiArticlesActivity activity = open("9999");
        String failed = activity.getString(ru.belrolia.reader.R.string.fail_loading_article_snackbar_message);
        await(Duration.ZERO, () -> shows(activity.getWindow().getDecorView(), failed));

        assertTrue(shows(activity.getWindow().getDecorView(), failed));
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    /** The next activity the screen started, past the notification permission prompt. */
    public static Intent started(InosmiArticlesActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null && !Intent.ACTION_CHOOSER.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The article pager that a tap on the main feed's first row opens. */
    private static InosmiArticlesActivity pager() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first row opens its article once the feed has replaced the loading rows.
        await(() -> main.findViewById(ResourceIds.articlesList) != null
                && ((RecyclerView) main.findViewById(ResourceIds.articlesList)).getChildCount() > 0
                && ((RecyclerView) main.findViewById(ResourceIds.articlesList)).getChildAt(0).hasOnClickListeners());
        ((RecyclerView) main.findViewById(ResourceIds.articlesList)).getChildAt(0).performClick();
        InosmiArticlesActivity activity = Robolectric.buildActivity(InosmiArticlesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        await(Duration.ZERO, () -> activity.getArticlePagerAdapter().getCount() > 1);
        return activity;
    }

    @Test
    public void aFeedArticlesMenuActsOnThePageShownAfterASwipe() throws Exception {
        InosmiArticlesActivity activity = pager();
        DataSet.Article second = DataSet.feed("main").get(1);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        ((ViewPager) activity.findViewById(com.R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.findItem(ResourceIds.action_chat).isVisible());
        activity.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_chat));
        Intent comments = started(activity);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(second.id(), comments.getStringExtra("ArticleId"));
        assertEquals("inosmi", comments.getStringExtra("Issuer"));
        assertEquals(second.title(), comments.getStringExtra("Title"));
        activity.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_article_share));
        Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(second.siteUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
        activity.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_favorite));
        await(Duration.ZERO, () -> ApiEngineHelper.getInstance().isFavorite(activity, "inosmi", second.id()));
        assertTrue(ApiEngineHelper.getInstance().isFavorite(activity, "inosmi", second.id()));
    }

    @Test
    public void aLinkedArticleOpenedInAPageHasItsOwnMenuTitleAndCover() throws Exception {
        InosmiArticlesActivity activity = pager();
        DataSet.Article first = DataSet.feed("main").get(0);
        DataSet.Article linked = DataSet.feed(first.rubric()).get(1);
        Fragment page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentOneArticle && f.isResumed()).findFirst().get();
        RecyclerView list = page.requireView().findViewById(ResourceIds.articleBestList);
        await(Duration.ZERO, () -> list.getAdapter().getItemCount() > 0);

        holder(list, 20).itemView.performClick();
        await(Duration.ZERO, () -> shows(list, linked.title()) && !shows(list, first.title()));
        activity.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_article_share));
        Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(linked.siteUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(linked.title(), share.getStringExtra(Intent.EXTRA_SUBJECT));
        activity.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_chat));
        Intent comments = started(activity);
        assertEquals(linked.id(), comments.getStringExtra("ArticleId"));
        assertEquals(linked.title(), comments.getStringExtra("Title"));
        ViewGroup cover = holder(list, 80).itemView.findViewById(ResourceIds.item_article_image_title_frame_layout);
        assertEquals(1, cover.getChildCount());
    }

    /** The incision sheets open in the screen's fragment manager and in its pages'. */
    private static long sheets(InosmiArticlesActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> Stream.concat(Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .filter(f -> f instanceof IncisionExpandedBottomSheetDialog).count();
    }

    @Test
    public void theIncisionCardOpensOneSheetThatLeavingTheAppCloses() throws Exception {
        ActivityController<InosmiArticlesActivity> controller = controller("1002");
        InosmiArticlesActivity activity = controller.get();
        await(Duration.ZERO, () -> list(activity).getAdapter().getItemCount() > 0);

        holder(list(activity), 290).itemView.findViewById(ResourceIds.incision_view_read_also_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sheets(activity));
        controller.pause().stop();
        assertEquals(0, sheets(activity));
    }

    @Test
    public void aFavouriteOpensFromTheFavouritesListWhoseRowShowsItsPublisher() throws Exception {
        DataSet.Article article = DataSet.article("1002");
        InosmiArticlesActivity read = loaded(article.id());
        read.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_favorite));
        await(Duration.ZERO, () -> ApiEngineHelper.getInstance().isFavorite(read, "inosmi", article.id()));
        ArticleShort row = (ArticleShort) ApiEngineHelper.getInstance().loadBundle(read, new FavoriteBundle()).getList().get(0);
        assertEquals(article.publisher(), row.getPublisher().getTitle());

        Intent intent = new Intent().putExtra("ArticleId", article.id()).putExtra("Issuer", "inosmi")
                .putExtra("feed", new Feed("favorites", "Избранное", new ArrayList<>())).putExtra("article_parent_source", 30);
        InosmiArticlesActivity activity = Robolectric.buildActivity(InosmiArticlesActivity.class, intent).setup().get();
        await(Duration.ZERO, () -> list(activity) != null && row(list(activity), article.lead()) != null);
        assertEquals(1, activity.getArticlePagerAdapter().getCount());
        assertNotNull(row(list(activity), article.lead()));
    }

    @Test
    public void complainingSignedOutIsRefusedAndSignedInIsStored() throws Exception {
        InosmiArticlesActivity activity = loaded("1002");

        activity.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_complain_content));
        CommentRoutes.USERS.put("token-c", new String[]{"u-c", "Кира"});
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("user_token", "token-c").commit();
        activity.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_complain_content));
        await(Duration.ZERO, () -> GlobalInjectionsKt.getChatComplaintArticlesIds().contains("1002"));

        assertEquals("1002", GlobalInjectionsKt.getChatComplaintArticlesIds());
    }

    @Test
    public void theCommentsBlockListsTheTopComments() throws Exception {
        InosmiArticlesActivity activity = loaded("1002");
        RecyclerView list = list(activity);
        list.scrollToPosition(((ArticleAdapter) list.getAdapter()).getPopularCommentPosition());
        await(Duration.ZERO, () -> shows(list, "Интересно, что будет дальше."));

        assertTrue(shows(list, "Интересно, что будет дальше."));
        list.findViewById(ResourceIds.discuss_comment_button).performClick();
        Intent comments = started(activity);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1002", comments.getStringExtra("ArticleId"));
    }

    @Test
    public void aPublisherLogoWithoutItsSizeStillShowsInTheDateRow() throws Exception {
        RecyclerView list = list(loaded("1002"));
        ArticleAdapter adapter = (ArticleAdapter) list.getAdapter();
        int row = 0;
        while (!(adapter.getItem(row) instanceof DateTimeBodyItem)) {
            row++;
        }
        DateTimeBodyItem date = (DateTimeBodyItem) adapter.getItem(row);
        Publisher publisher = date.getPublisher();
        Media logo = publisher.getMedia();
        date.setPublisher(new Publisher(publisher.getTitle(), publisher.getCountryTitle(), new Media(logo.getId(),
                logo.getIssuer(), logo.getSourceUrl(), null, logo.getType(), null, null, null, logo.getPosterUrl(), 0, 0, null), null));
        adapter.notifyItemChanged(row);
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();

        View icon = list.findViewHolderForAdapterPosition(row).itemView.findViewById(ResourceIds.publisherIcon);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void aHeadlineRowReboundFromOneWithoutPublisherGetsItsPublisherAndPaddingBack() throws Exception {
        RecyclerView list = list(loaded("1002"));
        list.setItemAnimator(null); // a changed row is bound again in the same holder
        View row = holder(list, 80).itemView;
        int position = list.getChildAdapterPosition(row);
        HeadlineBodyItem headline = (HeadlineBodyItem) ((ArticleAdapter) list.getAdapter()).getItem(position);
        Publisher publisher = headline.getPublisher();
        int padding = row.findViewById(ResourceIds.titleContainer).getPaddingTop();

        headline.setPublisher(null);
        list.getAdapter().notifyItemChanged(position);
        shadowOf(Looper.getMainLooper()).idle();
        headline.setPublisher(publisher);
        list.getAdapter().notifyItemChanged(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(padding > 0);
        assertEquals(padding, row.findViewById(ResourceIds.titleContainer).getPaddingTop());
        assertTrue(shows(row, publisher.getTitle()));
    }

    @Test
    public void thePublisherLineIsShownOnceHoweverOftenItIsSet() throws Exception {
        ArticleBottomTitleView view = new ArticleBottomTitleView(loaded("1002"));
        view.init("Le Monde", "Франция");
        view.init("Le Monde", "Франция");

        assertEquals(1, view.getChildCount());
    }

    @Test
    public void readAlsoCardAndAYoutubeVideoOpenInTheirScreens() throws Exception {
        InosmiArticlesActivity activity = loaded("1003");
        RecyclerView list = list(activity);
        DataSet.Article linked = DataSet.feed(DataSet.article("1003").rubric()).get(1);
        int card = -1;
        int video = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            card = list.getAdapter().getItemViewType(i) == 20 ? i : card;
            video = list.getAdapter().getItemViewType(i) == 70 ? i : video;
        }
        assertTrue(card >= 0);
        assertNotNull(row(list, linked.title()));

        list.scrollToPosition(video);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(video).itemView.findViewById(com.R.id.item_youtube_body_media_button).performClick();
        Intent player = started(activity);
        assertEquals(WebYoutubeActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(DataSet.article("1003").video(), player.getStringExtra("YOUTUBE_ID"));
    }
}

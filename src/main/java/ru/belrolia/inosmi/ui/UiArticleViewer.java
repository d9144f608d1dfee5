/*
 * A ViewPager of article pages, run in one of two modes. Given a feed id, it pages through the
 * feed's loaded articles, or through a copy of the saved favorites, and starts at the requested
 * article. Given only an article id, it shows that single article, fetched synchronously. Each
 * page selection marks the article read, updates the favorites star and restarts FlurryStat open
 * tracking. The first selection is tagged with the caller's address method and later ones with
 * "Swipe". Scroll offsets from the pages and between them are blended and passed to an ICallback.
 * Through SettingHelper events, the adapter reloads when the feed changes.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.badoo.mobile.util.WeakHandler;

import java.util.ArrayList;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.common.ArticlesUtils;
import ru.belrolia.framework.common.Favorites;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.adapter.AdapterArticles;
import ru.belrolia.inosmi.adapter.AdapterPageArticle;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.VovaActivity;
import ru.ixviria.main.VovaMetrics;

public class UiArticleViewer extends SettingHelper.BindedRelativeLayout implements VovaActivity.IActivityHandler {

    WeakHandler handler;

    String method;

    public static class DataFloat {
        public float f;
        public int i;
    }

    DataFloat df;

    DataArticle current_article;
    DataHandshake.DataFeed feed;
    AdapterPageArticle adapter;
    /**
     * An event id of this view; handle compares ids with equals.
     */
    public static Integer EVENT_CHANGE_FLOAT = 741251505;

    ViewPager pager;

    UiIcon icon_fav;

    UiIcon ic_cal;

    public UiArticleViewer(Context context, String feed_id, String article_id, String addressMethod) {
        super(context);
        feed = new DataHandshake.DataFeed();
        feed.id = feed_id;
        this.method = addressMethod;
        pager = new ViewPager(getContext());
        // Keeps two pages on each side alive, so nearby articles stay built while swiping.
        pager.setOffscreenPageLimit(2);
        addView(pager);
        // The favorites feed pages through saved favorites instead of the feed's loaded articles; a copy, since
        // unstarring here changes the saved list while the pager is still laid out during the back animation.
        adapter = new AdapterPageArticle(getContext(), feed.isFavorites() ? new ArrayList<>(Favorites.FAVORITES.Get()) : Articles.GetData(feed), callbackScroll);
        pager.setPageMargin(VovaMetrics.d2);
        pager.setOnPageChangeListener(listener);
        pager.setAdapter(adapter);
        // The position of the requested article in the adapter's array, or -1 when it is not
        // there, in which case the pager stays on page 0.
        Integer integer = ArticlesUtils.GetArrayIdIndex(adapter.GetArray(), article_id);
        if (integer != -1) {
            pager.setCurrentItem(integer);
        }
        // Called directly so the first shown article is marked read and tracked with the caller's
        // method. The index is only logged, since the article is taken from getCurrentArticle, so
        // -1 is harmless.
        listener.onPageSelected(integer);
        // From here on every selection is counted as a swipe.
        this.method = "Swipe";
        handler = new WeakHandler(Looper.getMainLooper());
    }

    /**
     * In this mode feed stays null, so getCurrentArticle returns current_article instead of
     * reading the pager.
     */
    public UiArticleViewer(Context context, String article_id, String addressMethod) {
        super(context);
        this.method = addressMethod;
        pager = new ViewPager(getContext());
        addView(pager);
        ArrayList<DataArticle> array = new ArrayList<>();
        current_article = Articles.GetSync(article_id);
        array.add(current_article);
        adapter = new AdapterPageArticle(getContext(), array, callbackScroll);
        pager.setOnPageChangeListener(listener);
        pager.setAdapter(adapter);
        // Marks the single article read and starts tracking it with the caller's method, as the
        // feed constructor does.
        listener.onPageSelected(0);
        this.method = "Swipe";
        handler = new WeakHandler(Looper.getMainLooper());
    }

    public interface ICallback {
        void post(float offset);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * A no-op default so that scroll code can call post before setCallback is called, without a
     * null check.
     */
    ICallback callback = new ICallback() {
        @Override
        public void post(float offset) {
        }
    };

    AdapterArticles.ICallbackScroll callbackScroll = new AdapterArticles.ICallbackScroll() {
        @Override
        public void post(int index, float offset) {
            // Only the visible page's internal scroll is forwarded, so pages that are kept
            // offscreen do not move the listener.
            if (pager.getCurrentItem() == index)
                callback.post(offset);
        }
    };
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // Blends the stored values of the left page i and the next page by the swipe fraction
            // v; for example, 0.2 and 0.6 at v = 0.5 give 0.4.
            ArrayList<Float> m = adapter.getFloats();
            float curr = m.get(i);
            float next = 1;
            try {
                // On the last page there is no next entry, so the lookup throws and next stays 1.
                next = m.get(i + 1).floatValue();
            } catch (Exception e) {
            }
            float res = curr + (next - curr) * v;
            callback.post(res);
            UiImageParalax.Event();
        }

        @Override
        public void onPageSelected(int i) {
            // Exceptions, for example from an empty article array, are printed and the selection
            // is otherwise ignored.
            try {
                DataArticle art = getCurrentArticle();
                ThreadTransanction.BAssert.log("flurry " + i);
                art.read = "1";
                // icon_fav is null until setIconFavorites is called, so the star is updated only
                // once an icon has been set.
                if (icon_fav != null) {
                    if (Favorites.IsExist(art.id)) {
                        icon_fav.Set(R.drawable.star_on, R.drawable.star_on);
                    } else {
                        icon_fav.Set(R.drawable.star, R.drawable.star);
                    }
                }
                // The previous article's tracking is closed before the new one starts, so only one
                // open is counted at a time.
                FlurryStat.CloseArticlesOpen();
                if (method != null) {
                    FlurryStat.StartArticleOpen(method, art);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    Runnable run = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Sets the star to the current article's favorites state right away, without waiting for the
     * next page selection.
     */
    public void setIconFavorites(UiIcon icon_favorites) {
        this.icon_fav = icon_favorites;
        if (getCurrentArticle() != null) {
            if (Favorites.IsExist(getCurrentArticle().id)) {
                icon_fav.Set(R.drawable.star_on, R.drawable.star_on);
            } else {
                icon_fav.Set(R.drawable.star, R.drawable.star);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any article tracking still open when the viewer leaves the window.
        FlurryStat.CloseArticlesOpen();
    }

    /**
     * feed is null only for the single-article constructor; otherwise the article is the adapter
     * entry at the pager's current position.
     */
    public DataArticle getCurrentArticle() {
        if (feed != null) {
            return adapter.GetArray().get(pager.getCurrentItem());
        } else {
            return current_article;
        }
    }

    @Override
    public void handle(Integer t, Object param) {
        // An event whose id equals the feed's id reloads the adapter with the feed's current
        // articles, or with a copy of the saved favorites for the favorites feed.
        if (feed != null && feed.getIntId().equals(t)) {
            adapter.Set(getContext(), feed.isFavorites() ? new ArrayList<>(Favorites.FAVORITES.Get()) : Articles.GetData(feed));
        } else if (is_first_load && t.equals(UiArticleViewer.EVENT_UIARTICLEVIEW_LOADED)) {
            // Only the first EVENT_UIARTICLEVIEW_LOADED is taken; once is_first_load is false,
            // later ones fall through.
            is_first_load = false;
            View view = (View) param;
        }
    }

    @Override
    public boolean isBlockBack() {
        // This viewer never blocks the back action.
        return false;
    }

    @Override
    public void onStart() {
        // Re-runs the selection on activity start, so the current article is tracked again, now
        // under "Swipe".
        listener.onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // The handler is released when the activity is destroyed.
        handler = null;
    }

    public static Integer EVENT_UIARTICLEVIEW_LOADED = 741251508;
    boolean is_first_load = true;

}

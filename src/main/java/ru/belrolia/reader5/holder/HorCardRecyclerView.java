/*
 * Holder for a horizontal strip of article cards. Each onBind with a non-empty list creates a new
 * adapter, swaps in a fresh scroll listener and item decoration, and wraps the click listener so
 * analytics are recorded. The layout manager is created once per holder and reused across binds.
 * An empty list leaves the previous adapter, listener and decoration in place.
 */
package ru.belrolia.reader5.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AnalyticsEvent;
import com.AnalyticsTracker2;
import com.ArticleReadStore;
import com.BaseHolder;
import com.DensityUtils;
import com.ResourceIds;
import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.NewsHorizontalBlockItem;
import ru.belrolia.reader5.adapter.ArticleClickListener;
import ru.belrolia.reader5.adapter.HorCardRecyclerAdapter;
import ru.belrolia.reader5.decorator.HeadlineDecoration;
import ru.belrolia.reader5.listener.DrumAnalyticsRecyclerViewOnScrollListener;

public final class HorCardRecyclerView extends BaseHolder
{
    public static final int $stable = 8;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager newsLayoutManager;
    private DrumAnalyticsRecyclerViewOnScrollListener drumScrollListener;
    private HeadlineDecoration headlineDecoration;

    public HorCardRecyclerView(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View findViewById = itemView.findViewById(ResourceIds.cardHorizontalRecyclerView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        recyclerView = (RecyclerView) findViewById;
        // Horizontal and not reversed, so position 0 is the leftmost card.
        newsLayoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
    }

    public final void setupScheme() {
        // dummy
    }

    /**
     * Jumps to the position without animation.
     */
    public final void changeSelectedMediaPos(int pos) {
        recyclerView.scrollToPosition(pos);
    }

    public final LinearLayoutManager getNewsLayoutManager() {
        return newsLayoutManager;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final void onBind(NewsHorizontalBlockItem pData, ArticleClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(pData, "pData");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        // With an empty list nothing is replaced, so the strip keeps showing what it was last
        // bound with.
        if (!pData.getList().isEmpty()) {
            // Forwards the click first. It then sends the "ArticleOpen" event only if
            // ArticleReadStore has not yet marked this article id as read, and marks it read
            // afterwards. Later clicks on the same article skip the event.
            ArticleClickListener proxyClickListener = new ArticleClickListener() {
                @Override
                public void onClick(ArticleShort articleShort) {
                    Intrinsics.checkNotNullParameter(articleShort, "articleShort");
                    onClickListener.onClick(articleShort);
                    ArticleReadStore articleReadStore = ArticleReadStore.INSTANCE;
                    if (!articleReadStore.isRead(articleShort.getId())) {
                        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder().param("BigDrumAction", "ArticleOpen");
                        AnalyticsTracker2.Companion.getInstance().track(ReaderApp.getInstance(), "Feed", builder.build());
                        articleReadStore.markRead(articleShort.getId());
                    }
                }
            };
            Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            RecyclerView.Adapter adapter = new HorCardRecyclerAdapter(context, pData.getList(), proxyClickListener);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(newsLayoutManager);
            // The old listener is removed before the new one is added, so repeated binds do not
            // stack listeners and double-count scroll events.
            if (drumScrollListener != null) {
                recyclerView.removeOnScrollListener(drumScrollListener);
            }
            drumScrollListener = new DrumAnalyticsRecyclerViewOnScrollListener(1);
            recyclerView.addOnScrollListener(drumScrollListener);
            // Converts 4 dp to pixels, and the cast drops any fraction. At density 2.0 this gives
            // 8 px, so HeadlineDecoration uses 8 at the outer ends and 4 elsewhere.
            int space = (int) DensityUtils.dpToPx(itemView.getContext(), 4.0f);
            // Replaced instead of added again, because each extra decoration would add its margins
            // on top of the others.
            if (headlineDecoration != null) {
                recyclerView.removeItemDecoration(headlineDecoration);
            }
            headlineDecoration = new HeadlineDecoration(space);
            recyclerView.addItemDecoration(headlineDecoration);
            adapter.notifyDataSetChanged();
        }
        setupScheme();
    }
}

/*
 * Shows the favorites feed in a list with a navbar that raises the menu-opening event.
 * setParameters() must run before Set(), because Set() builds the AdapterFeed from the feed chosen
 * there. handle() reacts to update events for this feed by refreshing the list, showing an error
 * toast when needed and stopping the update indicator. An empty-state frame is shown whenever the
 * adapter has no rows.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.common.Favorites;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.adapter.AdapterFeed;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.navigation.INavigationItem;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.T;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.ui.DrawerUpdating;
import ru.ixviria.ui.UiListView;

public class UiFavorites extends SettingHelper.BindedRelativeLayout implements INavigationItem {

    UiListView listView;
    UiListView.UiHeader header;
    String feed_id;
    AdapterFeed adapter;
    DataHandshake.DataFeed feed;
    TextView text_navbar;
    ImageView navbar, navbar_logo;
    RelativeLayout frame_navbar;
    RelativeLayout frame_feedempty;
    TextView text_feedempty;

    public UiFavorites(Context context) {
        super(context);

        inflate(context, R.layout.ui_favorites, this);
        listView = (UiListView) findViewById(R.id.listView);
        // Downward updates are turned off, so only the top update callback can fire.
        listView.setDrawer(new DrawerUpdating());
        listView.setDownupdatable(false);
        frame_feedempty = (RelativeLayout) findViewById(R.id.frame_feed_feedempty);
        text_feedempty = (TextView) findViewById(R.id.text_feed_feedempty);

        // A header with zero minimum height, which adds one header position to every click index.
        header = new UiListView.UiHeader(getContext(), listView, false);
        header.setMinimumHeight((int) Q.getRealSize(0));
        listView.addHeaderView(header);
        listView.setHeader(header);

        /*
            navbar
         */

        frame_navbar = (RelativeLayout) findViewById(R.id.frame_navbar);
        navbar = (ImageView) findViewById(R.id.navbar_image_background);
        // The navbar background and the logo both raise the same menu-opening event.
        navbar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SettingHelper.Event(RianDrawer.REQUEST_OPEN_MENU);
            }
        });
        navbar_logo = (ImageView) findViewById(R.id.navbar_image_logo);
        navbar_logo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SettingHelper.Event(RianDrawer.REQUEST_OPEN_MENU);
            }
        });

        text_navbar = (TextView) findViewById(R.id.navbar_text);

        horz_min_scroll_title = (int) Q.getRealSize(0);
        horz_max_scroll_title = (int) Q.getRealSize(250);

        vert_min_scroll_title = (int) Q.getRealSize(10);
        vert_max_scroll_title = (int) Q.getRealSize(80);

        /*

            scroll

         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Every scroll step fires the parallax event.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                UiImageParalax.Event();
            }
        });

        // Stays hidden until RefreshFeedEmpty() has checked the adapter.
        frame_feedempty.setVisibility(INVISIBLE);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Uses App.WIDTH, which is written only by a post from onMeasure, so a layout can use the
        // width from an earlier measure. With yoffset 0, the frame starts at half of that width.
        frame_navbar.layout(App.WIDTH / 2 - yoffset, frame_navbar.getTop(), frame_navbar.getWidth(), frame_navbar.getHeight());
        text_navbar.layout(-yoffset, text_navbar.getTop(), text_navbar.getWidth(), text_navbar.getHeight());
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Deferred so the shared static width is written after the measure pass.
        post(new Runnable() {
            public void run() {
                App.WIDTH = getMeasuredWidth();
            }
        });
    }

    /*
        parameters
     */
    public void setParameters(ArrayList<String> params) {

        // The parameters are ignored. The feed always comes from Favorites.
        feed_id = Favorites.Feed().id;
        feed = Favorites.Feed();

        FlurryStat.FavoritesOpen();
    }

    public void onEndFirstAnimation() {
        Set();
    }

    /*
        paralax
     */

    int horz_min_scroll_title;
    int horz_max_scroll_title;

    int vert_min_scroll_title;
    int vert_max_scroll_title;

    int yoffset = 0;

    /**
     * Requires the adapter, so it must run only after Set() has created it.
     */
    void RefreshFeedEmpty() {
        ThreadTransanction.BAssert.log("adapter.getCount() " + adapter.getCount());

        if (adapter.getCount() == 0)
            frame_feedempty.setVisibility(VISIBLE);
        else
            frame_feedempty.setVisibility(INVISIBLE);
    }

    public void handle(Integer what, Object argv) {

        // Because && short-circuits, argv is parsed only for the four feed events, and the event
        // applies only if its id matches this feed. Example: argv "12" with a feed id of 12
        // refreshes the list. A non-numeric argv for these events throws.
        if ((what.equals(Articles.EVENT_FEED_UPDATED) ||
                what.equals(Articles.EVENT_FEED_UPDATE_ERROR) ||
                what.equals(Articles.EVENT_FEED_DOWNUPDATE_ERROR) ||
                what.equals(Articles.EVENT_FEED_DOWNUPDATED)) &&
                feed.getIntId().equals(Integer.parseInt(argv.toString()))) {

            // Errors still fall through to the refresh and the stopUpdate call below.
            if (what.equals(Articles.EVENT_FEED_UPDATE_ERROR) ||
                    what.equals(Articles.EVENT_FEED_DOWNUPDATE_ERROR)) {
                T.show(Integer.valueOf(R.string.connection_error));
            }

            adapter.notifyDataSetChanged();
            RefreshFeedEmpty();

            listView.stopUpdate();
        }
    }

    /**
     * The first call creates the adapter and shows the updating indicator. Later calls only ask
     * the adapter to refresh if needed.
     */
    public void Set() {

        listView.stopUpdate();

        if (adapter == null) {
            adapter = new AdapterFeed(feed);
            listView.setAdapter(adapter);
            listView.setUpdating();
        } else
            adapter.notifyDataSetChangedIfNeed();

        String title = Q.getStr(R.string.text_favorites);
        text_navbar.setText(title.toUpperCase());

        RefreshFeedEmpty();

        // Pulling to update only stops the indicator; no new data is requested here.
        listView.setCallback(new UiListView.ICallback() {
            public void onUpdate() {
                listView.stopUpdate();
            }

            public void onDownUpdate() {

            }
        });

        listView.setVisibility(VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataArticle item = null;
                try {
                    // Subtracts the header rows. Example: position 1 with one header gives adapter
                    // index 0. Any exception leaves item null, so the click is ignored.
                    item = adapter.Get(position - listView.getHeaderViewsCount());
                } catch (Exception e) {
                }

                if (item != null)
                    Starter.FeedViewer(getContext(), item.id, feed.id, "Favorites");
            }
        });
    }

    public void onEndBackAnimation() {
        Set();
    }
}

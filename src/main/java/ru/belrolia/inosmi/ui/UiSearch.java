/*
 * Search screen: the text field starts a search, and results of the search feed appear in a list
 * with pull-to-refresh and load-more. setParameters captures the current search feed from Search
 * and then clears Search, so it must run before Set, which the first and back animations call to
 * create the adapter once and wire the list callbacks. Feed events arrive through handle, are
 * filtered to this feed's integer id, and refresh the adapter, the empty placeholder and the
 * load-more footer; a fresh update scrolls to the top after 100 ms. Tapping a result opens the
 * article viewer for that feed.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.common.Search;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.adapter.AdapterFeed;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.navigation.INavigationItem;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.T;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.ui.DrawerUpdating;
import ru.ixviria.ui.UiListView;

public class UiSearch extends SettingHelper.BindedRelativeLayout implements INavigationItem {
    EditText edit;
    UiListView listView;
    String feed_id;
    Search.DataFeedSearch feed;
    ImageView image_menu;
    AdapterFeed adapter;
    RelativeLayout frame_feedempty;
    RelativeLayout frame_navbar;
    TextView text_feedempty;
    /**
     * Header row that the list uses as its pull-to-refresh indicator.
     */
    UiListView.UiHeader header;

    public UiSearch(Context context) {
        super(context);
        inflate(context, R.layout.ui_search, this);
        setBackgroundColor(Q.getColor(R.color.main_background_color));

        frame_navbar = (RelativeLayout)findViewById(R.id.frame_navbar);
        image_menu = (ImageView)findViewById(R.id.navbar_image_logo);
        image_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingHelper.Event(RianDrawer.REQUEST_OPEN_MENU);
            }
        });

        edit = (EditText)findViewById(R.id.edit_search);
        edit.setHint(Q.getStr(R.string.search_hint));
        edit.setGravity(Gravity.CENTER_HORIZONTAL);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key starts a search; other actions return false so default
                // editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The list shows its updating state at once, before results arrive through
                    // handle.
                    listView.setUpdating();
                    Search.Start(v.getText().toString());

                    FlurryStat.Search(v.getText().toString());

                    //hide keyboard
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        listView = (UiListView)findViewById(R.id.listView);
        listView.setDrawer(new DrawerUpdating());
        // The footer stays off until IsHasMoreItems reports more results.
        listView.has_footer = false;

        frame_feedempty = (RelativeLayout)findViewById(R.id.frame_feed_feedempty);
        text_feedempty = (TextView)findViewById(R.id.text_feed_feedempty);

        header = new UiListView.UiHeader(getContext(), listView, false);
        header.setMinimumHeight((int)Q.getRealSize(5));
        listView.addHeaderView(header);
        listView.setHeader(header);
    }

    @Override
    public void setParameters(ArrayList<String> parameters) {
        // Search.Feed() must be read before Search.Clear(); reversing the order would capture the
        // cleared state.
        feed_id = Search.Feed().id;
        feed = Search.Feed();
        Search.Clear();
    }

    @Override
    public void onEndFirstAnimation() {
        Set();

        FlurryStat.SearchOpen();
    }

    void RefreshFeedEmpty(){
        ThreadTransanction.BAssert.log("adapter.getCount() " + adapter.getCount());
        // An empty adapter shows the "no results" frame; INVISIBLE hides it but keeps its layout
        // space.
        if (adapter.getCount() == 0){
            frame_feedempty.setVisibility(VISIBLE);
        }
        else{
            frame_feedempty.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void handle(Integer id, Object message) {
        if (id.equals(Articles.EVENT_FEED_UPDATED) ||
            id.equals(Articles.EVENT_FEED_UPDATE_ERROR) ||
            id.equals(Articles.EVENT_FEED_DOWNUPDATE_ERROR) ||
            id.equals(Articles.EVENT_FEED_DOWNUPDATED)
        ) {
            // The message holds the feed id as text; message "42" on a screen whose feed id is 17
            // is ignored.
            if (!feed.getIntId().equals(Integer.parseInt(message.toString()))) return;

            if (id.equals(Articles.EVENT_FEED_UPDATE_ERROR) || id.equals(Articles.EVENT_FEED_DOWNUPDATE_ERROR)){
                // Errors still fall through to the refresh below, so the spinner stops and the
                // list stays consistent.
                T.show(Integer.valueOf(R.string.connection_error));
            }

            adapter.notifyDataSetChanged();

            RefreshFeedEmpty();

            // Whether more results exist decides both the footer and whether the list may load
            // more.
            boolean is_updatable = Articles.IsHasMoreItems(feed);
            listView.stopUpdate();
            listView.has_footer = is_updatable;
            listView.setDownupdatable(is_updatable);

            if (id.equals(Articles.EVENT_FEED_UPDATED)){
                // Only a fresh update scrolls to the top, posted 100 ms later after the data
                // change; if this fails, the exception is printed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listView.setSelectionFromTop(0, 0);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        }
    }

    public void Set() {
        listView.stopUpdate();

        // The adapter is created once; later calls only refresh it through
        // notifyDataSetChangedIfNeed.
        if (adapter == null){
            adapter = new AdapterFeed(feed);
            listView.setAdapter(adapter);
        }
        else{
            adapter.notifyDataSetChangedIfNeed();
        }

        RefreshFeedEmpty();

        // The callback is installed again on every Set, replacing the previous one.
        listView.setCallback(new UiListView.ICallback() {
            @Override
            public void onUpdate() {
                // A pull starts a refresh one second later, and only when the feed is not already
                // updating; load-more has no such check.
                if (!Articles.IsUpdating(feed)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Articles.Update(feed);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onDownUpdate() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Articles.UpdateDown(feed);
                    }
                }, 1000);
            }
        });

        boolean is_updatable = Articles.IsHasMoreItems(feed);
        listView.has_footer = is_updatable;
        listView.setDownupdatable(is_updatable);

        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataArticle da = null;
                try {
                    // Header rows shift positions by the header count; an index that cannot be
                    // looked up leaves da null, so nothing opens.
                    da = adapter.Get(position - listView.getHeaderViewsCount());
                }
                catch (Exception e){}

                if (da != null) {
                    Starter.FeedViewer(getContext(), da.id, feed.id, "Search");
                }
            }
        });
    }

    @Override
    public void onEndBackAnimation() {
        // Returning to this screen reruns Set to refresh the list and its callbacks.
        Set();
    }
}

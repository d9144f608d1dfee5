/*
 * Shows one news feed as a scrolling list whose navbar title slides and fades as the list scrolls.
 * setParameters picks the feed by id, or the default feed, and must run before Set. Both
 * end-of-animation callbacks then run Set, which creates the adapter once, starts a first update
 * after half a second if none is running, and wires refresh, load-more and item clicks. Update
 * results come back through handle, which is filtered by feed id and refreshes the list, the
 * empty-state frame and the footer. yoffset is shared between the scroll listener and onLayout.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.adapter.AdapterFeed;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.navigation.INavigationItem;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.T;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.VovaUtils;
import ru.ixviria.ui.DrawerUpdating;
import ru.ixviria.ui.UiListView;

/*Лента*/
public class UiFeed extends SettingHelper.BindedRelativeLayout implements INavigationItem {
	
	/**
	 * Keyed by feed id, holds System.currentTimeMillis() of the latest update this view started;
	 * being static, the entries outlive any one UiFeed instance.
	 */
	public static HashMap<String,Long> 	map_last_updates = new HashMap<>();
	AdapterFeed 							adapter;
	DataHandshake.DataFeed 					feed;
	String 									feed_id;
	UiListView 								listView;
	RelativeLayout 							frame_feedempty;
	TextView 								text_feedempty;
	/**
	 * Scroll bounds converted by Q.getRealSize in the constructor: the horizontal pair limits how
	 * far the title slides, the vertical pair limits its fade.
	 */
	int horz_min_scroll_title,horz_max_scroll_title;
	int vert_min_scroll_title,vert_max_scroll_title;

	ImageView 		navbar_logo;
	TextView 		text_navbar;
	ImageView 		navbar;
	RelativeLayout 	frame_navbar;


	public UiFeed(Context context) {
		super(context);
		inflate(context, R.layout.ui_feed, this);
		listView = (UiListView)findViewById(R.id.listView);
		listView.setDrawer(new DrawerUpdating());
		// The footer stays off until Set or handle learns from Articles.IsHasMoreItems that more
		// items exist.
		listView.has_footer = false;
		frame_feedempty = (RelativeLayout) findViewById(R.id.frame_feed_feedempty);
		text_feedempty = (TextView) findViewById(R.id.text_feed_feedempty);

		/*NAVBAR*/
		frame_navbar = (RelativeLayout)findViewById(R.id.frame_navbar);

		navbar = (ImageView)findViewById(R.id.navbar_image_background);
		// The background and the logo both send the same menu-open event through
		// SettingHelper.Event.
		navbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingHelper.Event(RianDrawer.REQUEST_OPEN_MENU);
			}
		});

		navbar_logo = (ImageView)findViewById(R.id.navbar_image_logo);
		navbar_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingHelper.Event(RianDrawer.REQUEST_OPEN_MENU);
			}
		});

		text_navbar = (TextView)findViewById(R.id.navbar_text); /*название канала*/



		/*инициализация списка*/

		header = new UiListView.UiHeader(getContext(), listView, true);
		header.setMinimumHeight((int) Q.getRealSize(5));


		horz_min_scroll_title = (int) Q.getRealSize(0);
		horz_max_scroll_title = (int) Q.getRealSize(360);
		vert_min_scroll_title = (int) Q.getRealSize(10);
		vert_max_scroll_title = (int) Q.getRealSize(200);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Runs on every scroll callback, before the early return, so parallax images
				// redraw even when the list is far down.
				UiImageParalax.Event(); /*тык всем рисующимся параллаксам*/

				// Past the second item the title keeps whatever position and alpha it last had.
				if (firstVisibleItem > 1) {
					return;
				}
				try {
					// yoffset is how far the first visible child sits above the list top; an empty
					// list gives a null child, and the resulting exception goes to the empty catch
					// below.
					yoffset = Math.abs(listView.getChildAt(0).getTop());
					// Inside the range the title follows the scroll one to one, e.g. yoffset 100
					// puts frame_navbar's left at WIDTH/2 - 100 and the text's left at -100.
					if ((horz_max_scroll_title >= yoffset && horz_min_scroll_title <= yoffset)) { /*скролл заголовка в зоне*/
						frame_navbar.layout(App.WIDTH / 2 - yoffset, navbar.getTop(), navbar.getWidth(), navbar.getHeight());
						text_navbar.layout(-yoffset, text_navbar.getTop(), text_navbar.getWidth(), text_navbar.getHeight());
					} else if (yoffset > horz_max_scroll_title) { /*зажатие заголовка*/
						frame_navbar.setLeft(App.WIDTH / 2 - horz_max_scroll_title);
						text_navbar.setLeft(-horz_max_scroll_title);
					} else {
						frame_navbar.setLeft(App.WIDTH / 2 - horz_min_scroll_title);
						text_navbar.setLeft(horz_min_scroll_title);
					}
					if ((vert_max_scroll_title >= yoffset && vert_min_scroll_title <= yoffset)) {
						// Linear fade from 1 at the lower bound to 0 at the upper; if the bounds
						// were 10 and 200, yoffset 105 gives (200-105)/190 = 0.5.
						float a = (float) (vert_max_scroll_title - yoffset) / (vert_max_scroll_title - vert_min_scroll_title);
						VovaUtils.alpha(text_navbar, a);
					} else if (yoffset > vert_max_scroll_title) {
						VovaUtils.alpha(text_navbar, 0);
					} else {
						VovaUtils.alpha(text_navbar, 1);
					}
				}
				catch (Exception ex){}

			}
		});

		// Hidden until RefreshFeedEmpty knows the item count.
		frame_feedempty.setVisibility(INVISIBLE);

	}
	
	/*позиция скрола за пределами экрана*/
	int yoffset = 0;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Re-applies the last scroll offset after every layout pass, so a relayout does not put
		// the title back at its unscrolled position.
		frame_navbar.layout(App.WIDTH / 2 - yoffset, frame_navbar.getTop(), frame_navbar.getWidth(), frame_navbar.getHeight());
		text_navbar.layout(-yoffset, text_navbar.getTop(), text_navbar.getWidth(), text_navbar.getHeight());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		/*ширина экрана*/
		post(new Runnable() {
			@Override
			public void run() { App.WIDTH = getMeasuredWidth(); }
		});
	}
	
	@Override
	public void setParameters(ArrayList<String> params) {
		// With params, the first entry is the feed id; without them, the default feed supplies
		// both feed and feed_id.
		if(params != null) {
			feed_id = params.get(0);
			feed = Handshake.Get().GetFeed(feed_id);
		}
		else {
			feed = Handshake.Get().getDefaultFeed();
			feed_id = feed.id;
		}
	}
	
	/**
	 * Both callbacks run Set, so Set can run more than once; it creates the adapter only on the
	 * first call.
	 */
	@Override
	public void onEndBackAnimation() { Set(); }
	
	@Override
	public void onEndFirstAnimation() { Set(); }
	
	void RefreshFeedEmpty() {
		ThreadTransanction.BAssert.log("adapter.getCount() " + adapter.getCount());
		// The empty-state frame shows only when the adapter has zero items.
		if (adapter.getCount() == 0) frame_feedempty.setVisibility(VISIBLE);
		else
			frame_feedempty.setVisibility(INVISIBLE);
	}

	@Override
	public void handle(Integer event_id, Object object) {
		// Only the four update-result events are handled, and only when the event object, parsed
		// as an int, equals this feed's id; events for other feeds are ignored.
		if((event_id.equals(Articles.EVENT_FEED_UPDATED)
				|| event_id.equals(Articles.EVENT_FEED_UPDATE_ERROR)
				|| event_id.equals(Articles.EVENT_FEED_DOWNUPDATE_ERROR)
				|| event_id.equals(Articles.EVENT_FEED_DOWNUPDATED))
				&& feed.getIntId().equals(Integer.parseInt(object.toString()))) {
			// The two error events show the connection_error string and then run the same refresh
			// as a success.
			if(event_id.equals(Articles.EVENT_FEED_UPDATE_ERROR)
					|| event_id.equals(Articles.EVENT_FEED_DOWNUPDATE_ERROR))
				T.show(R.string.connection_error);
			if(event_id.equals(Articles.EVENT_FEED_UPDATED)) {
			}
			else if(event_id.equals(Articles.EVENT_FEED_DOWNUPDATED)) {
			}
			adapter.notifyDataSetChanged();
			RefreshFeedEmpty();

			// The footer and load-more follow whether Articles reports more items; stopUpdate ends
			// the updating state in every case.
			boolean has_more = Articles.IsHasMoreItems(feed);
			listView.has_footer = has_more;
			listView.stopUpdate();
			listView.setDownupdatable(has_more);
		}
	}

	UiListView.UiHeader header;

	public void Set() {
		// Clears any updating state left from an earlier call before deciding whether to start a
		// new update.
		listView.stopUpdate();
		if(adapter==null) {
			adapter = new AdapterFeed(feed);
			listView.setAdapter(adapter);
			// An update starts only when none is running for this feed; it is stamped in
			// map_last_updates and run 500 ms later, while the list shows its updating state.
			if(!Articles.IsUpdating(feed)) {
				map_last_updates.put(feed.id, System.currentTimeMillis());
				listView.setUpdating();
				postDelayed(new Runnable() {
					@Override
					public void run() {
						Articles.Update(feed);
					}
				}, 500);
			}
		}
		else
			adapter.notifyDataSetChangedIfNeed();
		text_navbar.setText(feed.title.toUpperCase());
		RefreshFeedEmpty();
		listView.setCallback(new UiListView.ICallback() {
			@Override
			public void onUpdate() {
				// A refresh is skipped if one is already running; otherwise it runs after 1000 ms
				// and resets App.SCROLL_POS to 0, so a later Set scrolls to the top.
				if(!Articles.IsUpdating(feed)) {
					map_last_updates.put(feed.id, System.currentTimeMillis());
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							App.SCROLL_POS = 0;
							Articles.Update(feed);
						}
					}, 1000);
				}
			}

			@Override
			public void onDownUpdate() {
				// Load-more does not check Articles.IsUpdating and always posts UpdateDown after
				// 1000 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						App.SCROLL_POS = 0;
						Articles.UpdateDown(feed);
					}
				}, 1000);
			}
		});
		boolean has_more = Articles.IsHasMoreItems(feed);
		listView.has_footer = has_more;
		listView.setDownupdatable(has_more);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
					// Header rows are subtracted to get the adapter index, and SCROLL_POS stores
					// one more than that; with one header, position 4 gives index 3 and SCROLL_POS
					// 4.
					App.SCROLL_POS = position - listView.getHeaderViewsCount() + 1;
					AdapterFeed.DataItemFeedAdapter item = null;
					try { item = UiFeed.this.adapter.GetItem(position - listView.getHeaderViewsCount()); }
					catch(Exception e) { e.printStackTrace(); }
					// The viewer opens only when an item with an article was found; if GetItem
					// throws, item stays null and nothing opens.
					if(item!=null && item.article!=null) Starter.FeedViewer(getContext(), item.article.id, feed.id, "Feed");
			}
		});

		// Returns to the position saved by the last click, or to 0 after a refresh.
		listView.smoothScrollToPosition(App.SCROLL_POS);
	}
}

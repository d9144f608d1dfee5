/*
 * Sends analytics events to Flurry, and one to Google Analytics as well, each with a parameter map
 * tagged with the language and, where it can be resolved, the current feed and its group. Article
 * views are timed through the shared static articles list: StartArticleOpen registers a record, or
 * reuses the record for an article that is already open. StopArticleOpen removes the record and,
 * one second later, sends ArticleOpen with the elapsed seconds, unless the same article has been
 * registered again in the meantime. Most other methods build a one-off map, write it to the local
 * log and send it.
 */
package ru.belrolia.inosmi.common;

import android.os.Handler;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.main.ThreadTransanction;

public class FlurryStat {

	//region DataClasses
	public static class DataFlurryArticle {

		/**
		 * Start of the view in epoch milliseconds; Send turns the difference into whole seconds.
		 */
		public Long time_start;
		public DataArticle data;
		public String Method;
		/**
		 * Filled with title, feed and language when the record is created; Send only overwrites
		 * Time.
		 */
		HashMap<String, String> map = new HashMap<String, String>();

		public static final String Feed = "Feed";
		public static final String DeepLinkOutside = "DeepLinkOutside";
		public static final String Related = "Related";
		public static final String Search = "Search";
		public static final String Favorites = "Favorites";
		public static final String Swipe = "Swipe";

		/**
		 * The feed is read from Navigation when the record is created, so it describes where the
		 * article was opened from; "NULL" marks a feed that could not be resolved.
		 */
		public DataFlurryArticle(String Method, DataArticle data) {
			time_start = System.currentTimeMillis();
			this.data = data;
			this.Method = Method;
			map.put("Title", data.title);
			if (putGroupAndFeed(map) == false) {
				map.put("Feed", "NULL");
			}
			putLang(map);
			// This first value is almost always "0"; Send replaces it with the real duration.
			map.put("Time", "" + ((System.currentTimeMillis() - time_start) / 1000));
			ThreadTransanction.BAssert.log("flurry start ArticleOpen " + map);
		}

		public void Send() {
			// Integer division truncates, so a view of 2999 ms is reported as "2".
			map.put("Time", "" + ((System.currentTimeMillis() - time_start) / 1000));
			ThreadTransanction.BAssert.log("flurry ArticleOpen " + map);
			FlurryAgent.logEvent("ArticleOpen", map);
		}

	}
	//endregion

	public static ArrayList<FlurryStat.DataFlurryArticle> articles = new ArrayList<FlurryStat.DataFlurryArticle>();

	static void putLang(HashMap<String, String> map) {
		map.put("Language", "RU");
	}

	/**
	 * Writes "Group::Feed" to Feed and the group title to Group, and returns true only when both
	 * the feed and its group resolve; exceptions from the handshake are swallowed and return
	 * false.
	 */
	static boolean putGroupAndFeed(HashMap<String, String> map) {
		String feedId = Navigation.getCurrentFeed();
		if (feedId != null) {
			try {
				DataHandshake.DataFeed feed = Handshake.Get().GetFeed(feedId);
				DataHandshake.DataFeedGroup group = Handshake.Get().GetFeedGroup(feed);
				if (feed != null && group != null) {
					map.put("Feed", group.title + "::" + feed.title);
					map.put("Group", group.title);
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	public static final String APP_BECOME_ACTIVE = "AppBecomeActive";
	public static final String USER_ACTION = "User Action";

	/**
	 * Google Analytics receives the same language code as its label.
	 */
	static public void sendAppBecameActive() {
		HashMap<String, String> map = new HashMap<String, String>();

		// Always tag event with language code
		putLang(map);

		// Flurry
		FlurryAgent.logEvent(APP_BECOME_ACTIVE, map);

		// Google Analytics
		GoogleAnalytics.getInstance().getTracker(GoogleAnalytics.TrackerName.APP_TRACKER)
				.send(new HitBuilders.EventBuilder()
						.setCategory(USER_ACTION)
						.setAction(APP_BECOME_ACTIVE)
						.setLabel("RU")
						.build());
	}


	public static void MenuOpenSwipe() {
		HashMap<String, String> map = new HashMap<String, String>();
		putLang(map);
		map.put("Method", "Swipe");
		ThreadTransanction.BAssert.log("flurry MenuOpenSwipe " + map);
		FlurryAgent.logEvent("MenuOpen", map);
	}

	public static void MenuOpenButton() {
		HashMap<String, String> map = new HashMap<String, String>();
		putLang(map);
		map.put("Method", "Button");
		ThreadTransanction.BAssert.log("flurry MenuOpenButton " + map);
		FlurryAgent.logEvent("MenuOpen", map);
	}

	/**
	 * Unlike the share and banner events, FeedOpen sends nothing at all when the feed cannot be
	 * resolved.
	 */
	public static void FeedOpen(String Method) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			if (putGroupAndFeed(map) == false) {
				return;
			}
			map.put("Method", Method);
			putLang(map);
			ThreadTransanction.BAssert.log("flurry FeedOpen " + map);
			FlurryAgent.logEvent("FeedOpen", map);
		} catch (Exception e) {
		}
	}

	/**
	 * Each pass ends because StopArticleOpen removes the record it is given.
	 */
	public static void CloseArticlesOpen() {
		while (articles.size() > 0) {
			FlurryStat.StopArticleOpen(articles.get(0));
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one, such as the main thread.
	 */
	public static void StopArticleOpen(final DataFlurryArticle flurry) {
		if (flurry == null) {
			return;
		}
		// Send only if the same article was not reopened within the delay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					// The match is by article id: if the article was started again within the
					// delay, a new record now exists and will send later, so this one is dropped.
					for (int i = 0; i < articles.size(); i++) {
						if (articles.get(i).data.id.equals(flurry.data.id)) {
							return;
						}
					}
					flurry.Send();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);
		// The removal happens at once, before the delayed check runs, so that check only sees
		// records registered after this call.
		articles.remove(flurry);
	}

	/**
	 * For an article that is already open, the existing record keeps its start time and map, only
	 * its Method changes, and the newly built record is discarded.
	 */
	public static DataFlurryArticle StartArticleOpen(String Method, DataArticle data) {
		DataFlurryArticle flurry = new DataFlurryArticle(Method, data);
		for (int i = 0; i < articles.size(); i++) {
			if (articles.get(i).data.id.equals(flurry.data.id)) {
				articles.get(i).Method = Method;
				return articles.get(i);
			}
		}


		articles.add(flurry);
		return flurry;
	}

	/**
	 * Feed and Group are added only when they resolve; the event is sent either way.
	 */
	public static void ArticleShare(DataArticle article, String Method) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Title", article.title);
		putGroupAndFeed(map);
		putLang(map);
		ThreadTransanction.BAssert.log("flurry ArticleShare " + map);
		FlurryAgent.logEvent("ArticleShare", map);
	}

	public static void SearchOpen() {
		HashMap<String, String> map = new HashMap<String, String>();
		putLang(map);
		ThreadTransanction.BAssert.log("flurry SearchOpen " + map);
		FlurryAgent.logEvent("SearchOpen", map);
	}

	public static void Search(String query) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Query", query);
		putLang(map);
		ThreadTransanction.BAssert.log("flurry Search " + map);
		FlurryAgent.logEvent("Search", map);
	}

	public static void FavoritesOpen() {
		HashMap<String, String> map = new HashMap<String, String>();
		putLang(map);
		ThreadTransanction.BAssert.log("flurry FavoritesOpen " + map);
		FlurryAgent.logEvent("FavoritesOpen", map);
	}

	public static void ArticleAddToFavorites(String title) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Title", title);
		putGroupAndFeed(map);
		putLang(map);
		ThreadTransanction.BAssert.log("flurry ArticleAddToFavorites " + map);
		FlurryAgent.logEvent("ArticleAddToFavorites", map);
	}

	/**
	 * The three banner events share one shape: the banner id plus feed, where known, and language.
	 */
	public static void YandexBannerLoad(String bannerID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("BannerId", bannerID);
		putGroupAndFeed(map);
		putLang(map);
		ThreadTransanction.BAssert.log("flurry YandexBannerLoad " + map);
		FlurryAgent.logEvent("YandexBannerLoad", map);
	}

	public static void YandexBannerShow(String bannerID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("BannerId", bannerID);
		putGroupAndFeed(map);
		putLang(map);
		ThreadTransanction.BAssert.log("flurry YandexBannerShow " + map);
		FlurryAgent.logEvent("YandexBannerShow", map);
	}

	public static void YandexBannerOpen(String bannerID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("BannerId", bannerID);
		putGroupAndFeed(map);
		putLang(map);
		ThreadTransanction.BAssert.log("flurry YandexBannerOpen " + map);
		FlurryAgent.logEvent("YandexBannerOpen", map);
	}

}

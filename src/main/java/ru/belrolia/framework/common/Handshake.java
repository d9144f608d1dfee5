/*
 * Keeps the server handshake, the app's configuration of feeds, groups and sources, and refreshes
 * it from the server. Update runs UpdateSync on a worker thread and reports the outcome through SH
 * events: EVENT_UPDATED when a new or changed handshake is saved, EVENT_OLD_VERSION when the
 * datetime matches the stored one, and EVENT_ERROR otherwise. Get serves the stored handshake, or
 * built-in defaults for the current language, and the feed lookups below read it.
 */
package ru.belrolia.framework.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.reader4.ServerAddress;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.XMLExtension;

public class Handshake implements Externalizable {

	public static final Integer EVENT_UPDATED = 1000000;
	public static final Integer EVENT_OLD_VERSION = 10000001;
	public static final Integer EVENT_ERROR = 10000002;
	public static final Integer SETTING_HANDSHAKE = 10000003;
	
	/**
	 * Persistent store of the handshake under the SETTING_HANDSHAKE key, shared by Update, Get and
	 * Save.
	 */
	public static SettingHelper.SettingSingle<DataHandshake> CURRENT = new SettingHelper.SettingSingle<DataHandshake>(SETTING_HANDSHAKE);
	static Integer updateRetries = 2;
	static Boolean is_updating = false;
	

	public static boolean isSputnik(){
		return Const.URL.contains("sputnik");
	}
	


	public static void Update() {
		// Only one refresh runs at a time; calls made while one is in flight are dropped, not
		// queued.
		if (is_updating) return;

		is_updating = true;
		ThreadTransanction.execute_http_main("get handshake", new ThreadTransanction.ThreadRunnable<DataHandshake>() {

			@Override
			public void result(ThreadTransanction.ThreadStatus status, DataHandshake handshake) {
				// Cleared first so every branch below, error ones included, allows the next
				// Update.
				is_updating = false;
				// While updateRetries is below 2, each result only counts up and reports an error,
				// whatever was fetched.
				if (updateRetries < 2) {
					updateRetries ++;
					SH.Event(EVENT_ERROR);
					return;
				}
				// UpdateSync returns null when the download or parse fails.
				if (handshake == null) {
					SH.Event(EVENT_ERROR);
					return;
				}

				DataHandshake current = Handshake.CURRENT.Get();
				if (!handshake.IsValid()) {
					SH.Event(EVENT_ERROR);
				} else if (current == null) {
					CURRENT.Save(handshake);
					SH.Event(EVENT_UPDATED);
				} else if (!current.datetime.equals(handshake.datetime)) {
					CURRENT.Save(handshake);
					SH.Event(EVENT_UPDATED);
				} else {
					SH.Event(EVENT_OLD_VERSION);
				}
			}

			@Override
			public DataHandshake run() {
				// The one-second pause comes before the request; an interrupt only cuts it short.
				try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
				return Handshake.UpdateSync();
			}
		});
	}



	public static Boolean IsEmpty() {
		return Get() == null;
	}



	/**
	 * Return singleton current data handshake or default data if no current data
	 */
	public static DataHandshake Get() {
		// Read before CURRENT.Get, so valid() runs on a stored handshake only when it was not
		// already cached; a cached one is returned as is.
		boolean hasCache = CURRENT.hasCache();
		DataHandshake rez = CURRENT.Get();
		if (rez != null && !hasCache){
			rez.valid();
			return rez;
		}
		if (rez == null) {
			// Defaults are not saved, so IsEmpty stays false while CURRENT stays empty.
			rez = Defaults.Handshake(FeedSettings.LANGUAGE.Get().id);
		}
		return rez;
	}



	public static void Save(DataHandshake handshake) {
		CURRENT.Save(handshake);
	}



	public static DataHandshake UpdateSync(String lang) {
		DataHandshake data = new DataHandshake();
		// On success the parsed data is validated; on failure this overload falls back to defaults
		// for that language and never returns null.
		if (XMLExtension.VovaJSONparser.Parse(data, getUrl(lang))) {
			data.valid();
			return data;
		}
		return Defaults.Handshake(lang);
	}

	
	public static DataHandshake UpdateSync() {
		DataHandshake data = new DataHandshake();
		if (XMLExtension.VovaJSONparser.Parse(data, getUrl())) {
			data.valid();
			return data;
		}
		return null;
	}

	static String getUrl(String lang) {
		// Adds the app version as sw and the language as lang to the rebased base URL.
		return ServerAddress.rebase(Const.URL) + "?" + "sw=" + Utils.getAppVersionName() + "&lang=" + lang;
	}
	
	static String getUrl() {
		return ServerAddress.rebase(Const.URL) + "?" + "sw=" + Utils.getAppVersionName();
	}


	public static DataHandshake.DataFeedGroup Group(DataHandshake.DataFeed feed) {	
		return Get().GetFeedGroup(feed);
	}


	/**
	 * Returns each feed whose categories include every category of the article; for categories [a,
	 * b], a feed with [a] is skipped and one with [a, b, c] is kept. An article with no categories
	 * matches every feed that has a category list. Any exception is printed and the feeds found so
	 * far are returned.
	 */
	public static ArrayList<DataHandshake.DataFeed> GetFeeds(DataArticle art) {
		ArrayList<DataHandshake.DataFeed> rez = new ArrayList<DataHandshake.DataFeed>();
		try {
			final ArrayList<DataHandshake.DataFeedGroup> groups = Get().feed_groups;
			final ArrayList<String> categories = art.categories;
			if (groups == null || categories == null) {
				return rez;
			}
			for (DataHandshake.DataFeedGroup g : groups) {
				if (g.feeds == null) {
					continue;
				}
				feedLoop:
				for (DataHandshake.DataFeed f : g.feeds) {
					if (f.article_categories == null) {
						continue;
					}
					categoryLoop:
					for (String cat : categories) {
						for (DataHandshake.DataArticleCategory current : f.article_categories) {
							if (cat.equals(current.id)) {
								continue categoryLoop;
							}
						}
						// the feed does not cover every category of the article
						continue feedLoop;
					}
					rez.add(f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rez;
	}


	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
	}


	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
	}


}

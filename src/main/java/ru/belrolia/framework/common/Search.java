/*
 * Runs a text search as a virtual feed. Start clears earlier results, stores the query in KEY and
 * asks Articles to load DataFeedSearch, whose links carry the query and the categories of every
 * searchable feed.
 */
package ru.belrolia.framework.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URLEncoder;
import java.util.ArrayList;

import ru.belrolia.framework.data.DataHandshake;

public class Search implements Externalizable {
	/**
	 * Shared by every DataFeedSearch; the links read it each time they are built.
	 */
	static String KEY = "";
	
	public static void Start(String key) {
		// Clear runs first, and it also resets KEY, so the new query is stored only after the old
		// results are removed.
		Clear();
		DataFeedSearch feed = Feed();
		Search.KEY = key;
		Articles.Update(feed);	
	}
	
	public static DataFeedSearch Feed() {
		return new DataFeedSearch();
	}


	public static void Clear() {
		KEY = "";
		Articles.Clean(Feed());
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
	}
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
	}

	/**
	 * Every instance has the same fixed id, so each new one made by Feed() matches the same stored
	 * articles.
	 */
	public static class DataFeedSearch extends DataHandshake.DataFeed {
		
		private static final long serialVersionUID = -297347353652356677L;
		
		public DataFeedSearch() {
			id = "1457247";
			title = "Search";
			is_custom = true;
			is_custom_sort = true;
			article_categories = new ArrayList<DataHandshake.DataArticleCategory>();
			// Gathers the categories of all search feeds with no duplicates, judged by equals.
			for (DataHandshake.DataFeed feed : Handshake.Get().GetFeedsForSearch()) {
				if (feed.article_categories == null) {
					continue;
				}
				for (DataHandshake.DataArticleCategory current : feed.article_categories) {
					if (!article_categories.contains(current)) {
						article_categories.add(current);
					}
				}
			}
		}

		@Override
		public String getUpdateLink() {
			// First page of up to 10 results for the encoded query.
			return Handshake.Get().feedurl() + "?" +  getCategories() + "&mode=search&appname=inosmi&lang=ru&limit=10&q=" + URLEncoder.encode(KEY);
		}
		
		@Override
		public String getDownUpdateLink() {
			// The offset is the number of results already loaded; with 20 loaded, the next request
			// asks for offset=20.
			return Handshake.Get().feedurl() + "?" +  getCategories() + "&offset=" + Articles.GetData(Feed()).size() + "&mode=search&appname=inosmi&lang=ru&limit=10&q=" + URLEncoder.encode(KEY);
		}
		
		@Override
		public boolean isNullList() {
			// No query means no list to load.
			return KEY.equals("");
		}
		
		@Override
		public boolean isClearBeforeUpdate() {
			return true;
		}
	}
}

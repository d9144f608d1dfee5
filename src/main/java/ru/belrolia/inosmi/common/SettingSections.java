/*
 * Keeps, per interface language, a saved list of feed groups that holds a checked flag for each
 * feed, and rebuilds that list from the server handshake. Groups() maps the current language id to
 * its own setting slot through a saved language map and an in-memory cache, and every other method
 * reads or writes through it. init() runs refresh() and binds a listener once, so each later
 * handshake update rebuilds the list and carries over the user's earlier flags. Change() flips one
 * flag and Clear() wipes every language; both refresh() and Change() raise EVENT_UPDATE after
 * saving.
 */
package ru.belrolia.inosmi.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import ru.belrolia.framework.common.FeedSettings;
import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.common.SH;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.framework.data.DataHandshake.DataFeed;
import ru.belrolia.framework.data.DataHandshake.DataFeedGroup;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.SettingHelper.IBinder;
import ru.ixviria.main.SettingHelper.SettingSingle;

public class SettingSections
{
	/**
	 * Event id raised by refresh() and Change() after the group list is saved.
	 */
	public static Integer EVENT_UPDATE = 581829;
	/**
	 * Base setting id; each language's group list is stored under this plus the language's index
	 * in LangGroups.
	 */
	public static Integer SETTING_GROUPS = 581833;
	public static Integer SETTING_LANGS_GROUPS = 581832;
	
	/**
	 * Cache of group settings by language id, filled by Groups() and emptied by Clear(); the cache
	 * itself is only in memory.
	 */
	public static HashMap<String, SettingSingle<ArrayList<DataGroupItem>> > map_settings = new HashMap<String, SettingHelper.SettingSingle<ArrayList<DataGroupItem>>>();
	static SettingSingle<LangGroups> LANGS_GROUPS = new SettingSingle<LangGroups>(SETTING_LANGS_GROUPS);
	// Groups setting of the current language; a new setting id is allocated on first use
	public static SettingSingle<ArrayList<DataGroupItem>> Groups()
	{
		String lang_id = FeedSettings.LANGUAGE.Get().id;
    	// A cache hit skips the saved language map entirely.
    	if(map_settings.containsKey(lang_id)) {
    		return map_settings.get(lang_id);
    	}
    	LangGroups lang_groups = LANGS_GROUPS.Get();
    	// First run: create an empty map and save it.
    	if(lang_groups == null) {
    		lang_groups = new LangGroups();
    		LANGS_GROUPS.Save(lang_groups);
    	}
    	if(lang_groups.containsKey(lang_id)) {
    		SettingSingle<ArrayList<DataGroupItem>> val = new SettingSingle<ArrayList<DataGroupItem>>(lang_groups.get(lang_id));
    		map_settings.put(lang_id, val);
    		return val;
    	}
    	// New language: its slot is SETTING_GROUPS plus the number of languages already stored, so
    	// with none stored it gets SETTING_GROUPS and with two stored it gets SETTING_GROUPS + 2;
    	// the map was changed in place and is saved without a new value.
    	lang_groups.put(lang_id, SETTING_GROUPS + lang_groups.size());
    	LANGS_GROUPS.Save();
    	SettingSingle<ArrayList<DataGroupItem>> val = new SettingSingle<ArrayList<DataGroupItem>>(lang_groups.get(lang_id));
		map_settings.put(lang_id, val);
    	return val;
	}
	
	public static void init()
	{
		refresh();
		
		// is_loaded stops the binder being registered twice when init() runs again; refresh()
		// still runs on every call.
		if(!is_loaded) {
			SH.Bind(binder);
		}
		is_loaded = true;
	}
	public static boolean isCheck(String sid)
	{
		return isCheck(Groups().Get(), sid);
	}
	/**
	 * Returns the flag of the first feed whose id equals sid; a feed not in the list falls back to
	 * the handshake's default, and to true if that lookup throws.
	 */
	public static boolean isCheck(ArrayList<DataGroupItem> groups, String sid)
	{
		for(DataGroupItem gi : groups) {
			for(DataFeedItem fi : gi.feeds) {
				if(fi.id.equals(sid)) {
					return fi.is_check;
				}
			}
		}
		try {
			return Handshake.Get().GetFeed(sid).isEnabledByDefault();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	private static DataGroupItem getGroup(ArrayList<DataGroupItem> groups, String id)
	{
		for(DataGroupItem gi : groups) {
			if(gi.id.equals(id)) {
				return gi;
			}
		}
		return null;
	}
	/**
	 * Rebuilds the list on Handshake.EVENT_UPDATED and ignores every other event.
	 */
	static IBinder binder = new IBinder() {
		@Override
		public void handle(Integer event, Object data) 
		{
			if(event.equals(Handshake.EVENT_UPDATED)) {
				refresh();
			}
		}
	};
	static boolean is_loaded = false;
	/**
	 * Builds a new group list from the current handshake and copies user flags from the saved one;
	 * nothing is saved or raised when the handshake or its feed groups are null, and any exception
	 * is printed and swallowed.
	 */
	static void refresh()
	{
		try {
			ArrayList<DataGroupItem> old_groups = Groups().Get();
			// Null on a language's first run; an empty list makes every feed fall back to its
			// handshake default.
			if(old_groups == null) {
				old_groups = new ArrayList<DataGroupItem>();
			}
			ArrayList<DataGroupItem> groups = new ArrayList<DataGroupItem>();
			
			DataHandshake handshake = Handshake.Get();
			if(handshake != null && handshake.feed_groups != null) {
				for(DataFeedGroup group : handshake.feed_groups) {
					// Groups without feeds are left out of the new list.
					if(group.feeds == null)
						continue;
					// Archive groups keep no user choice, so their feeds stay at the DataFeedItem
					// default is_check of true.
					if(group.isSidArchive()) {
						DataGroupItem group_item = new DataGroupItem(group);
						group_item.is_archive = true;
						for(DataFeed feed: group.feeds) {
							DataFeedItem feed_item = new DataFeedItem(feed);
							feed_item.is_archive = true;
							feed_item.is_default = feed.isDefault();
							group_item.feeds.add(feed_item);
						}
						groups.add(group_item);
					}
					else {
						DataGroupItem group_item = new DataGroupItem(group);
						for(DataFeed feed: group.feeds) {
							DataFeedItem feed_item = new DataFeedItem(feed);
							// The old flag is read first and default feeds are then forced on, so
							// a default feed can't stay unchecked across a refresh.
							feed_item.is_check = isCheck(old_groups, feed_item.id);
							feed_item.is_default = feed.isDefault();
							if (feed_item.is_default) {
								feed_item.is_check = true;
							}
							group_item.feeds.add(feed_item);
						}
						groups.add(group_item);
					}
				}
    			Groups().Save(groups);

				SH.Event(EVENT_UPDATE);
    		}
		}
		catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	/**
	 * Flips fi in place and saves with no argument, so fi must be an item of the list held by the
	 * current language's setting for the change to be stored.
	 */
	public static void Change(DataFeedItem fi)
	{
		fi.is_check = !fi.is_check;
		Groups().Save();
		
		SH.Event(EVENT_UPDATE);
	}
	/**
	 * Removes each language's group setting by rebuilding a SettingSingle from its stored id, then
	 * the language map; the cache is emptied even with no map, so Groups() allocates new slots
	 * afterwards.
	 */
	public static void Clear()
	{
		LangGroups lang_groups = LANGS_GROUPS.Get();
		if(lang_groups != null) {
			for(Entry<String, Integer> ii:lang_groups.entrySet()) {
				SettingSingle<ArrayList<DataGroupItem>> tmp = new SettingSingle<ArrayList<DataGroupItem>>(ii.getValue());
				tmp.Clear();
			}
			LANGS_GROUPS.Clear();
		}
		map_settings.clear();
	}
	/**
	 * Language id mapped to the setting id of that language's group list.
	 */
	public static class LangGroups extends HashMap<String, Integer> 
	{
		private static final long serialVersionUID = 2344786020042670848L;
	}
	public static class DataGroupItem implements Serializable
	{
		private static final long serialVersionUID = -717185503701875723L;
		
		public String id;
		public String name;
		public boolean is_archive;
		public boolean is_social;
		public ArrayList<DataFeedItem> feeds;
		
		public DataGroupItem(DataFeedGroup data)
		{
			this.id = data.id;
			this.name = data.title;
			this.is_archive = false;
			this.is_social = data.isSidSocialNetwork();
			this.feeds = new ArrayList<DataFeedItem>();
		}
	}
	public static class DataFeedItem implements Serializable
	{
		private static final long serialVersionUID = -4436920337591262835L;

		public String id;
		public String name;
		public String parent;
		
		public boolean is_archive = false;
		public boolean is_default = false;
		/**
		 * Starts checked, which is the value archive feeds keep.
		 */
		public boolean is_check = true;
		
		public DataFeedItem(DataFeed data)
		{
			this.id = data.id;
			this.name = data.title;
			this.parent = data.parent_id;
		}
	}
}

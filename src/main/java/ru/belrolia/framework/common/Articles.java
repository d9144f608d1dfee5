/*
 * Keeps two persisted stores: a per-feed article list for each feed id, and one shared map of
 * single articles keyed by id, URL or article id. The stores load through SettingHelper settings
 * and fill from JSON responses under the handshake feed URL. Update, UpdateDown and Get run the
 * network work through ThreadTransanction.execute_http, write the result back in the result
 * callback and report it with SH.Event codes. list_updates holds the keys of requests in progress
 * and stops a second request for the same key. map holds the feed settings already created.
 * map_articles stays null until the first single-article lookup loads it.
 */
package ru.belrolia.framework.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataArticles;
import ru.belrolia.framework.data.DataHandshake.DataFeed;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.ThreadTransanction.ThreadRunnable;
import ru.ixviria.main.ThreadTransanction.ThreadStatus;
import ru.ixviria.main.Vova;
import ru.ixviria.main.XMLExtension;

public class Articles 
{
    /**
     * Key of the FEEDS setting, which stores the int id of every feed passed through GetFeed.
     */
    public static Integer SETTING_FEEDS = 100500;
    
    /**
     * Codes sent to SH.Event; the second argument is the feed int id for feed events and the id or
     * URL string for article events. SETTING_ARTICLES_CACHE is a setting key declared in the same
     * list, not an event.
     */
    public static Integer 
		EVENT_FEED_UPDATED = 100501,
		EVENT_FEED_UPDATE_ERROR = 100502,
		EVENT_FEED_DOWNUPDATED = 100503,
		EVENT_FEED_DOWNUPDATE_ERROR = 100504,
		EVENT_ARTICLE_GET = 100505,
		EVENT_ARTICLE_GET_ERROR = 100506,
    	EVENT_ARTICLE_UPDATE = 100508,
		SETTING_ARTICLES_CACHE = 100507;
    
    /**
     * Grows each time GetFeed sees an unknown feed id. CleanOldFeeds prunes it against the
     * handshake and CleanAll empties it. The clean methods walk it to reach every stored feed.
     */
    public static SettingHelper.SettingArray<Integer> FEEDS =
    	new SettingHelper.SettingArray<Integer>(SETTING_FEEDS, Integer.class);
    
    /**
     * Feed settings already created, keyed by feed int id, so repeated GetFeed calls return the
     * same setting object. Emptied by CleanCache and CleanAll; the next GetFeed then builds a new
     * setting.
     */
    static HashMap<Integer, SettingHelper.SettingSingle<DataArticles>> map =
    	new HashMap<Integer, SettingHelper.SettingSingle<DataArticles>>();
    
    /**
     * Keys of requests in flight. Get adds article ids or URLs, and Update and UpdateDown add
     * feed.getId(). All three share this list, so any key in it blocks a later call with the same
     * string until the matching result callback removes it.
     */
    static ArrayList<String> list_updates = 
    	new ArrayList<String>();
    
    /**
     * Filled on first use by GetSync, GetSyncFromCache or getSyncArticleByIssuerUrl from
     * ARTICLES_CACHE.Get(). Later edits go to this map, followed by ARTICLES_CACHE.Save().
     */
    static HashMap<String, DataArticle> map_articles = null;
    
    /**
     * Debug helper that only logs. It calls ARTICLES_CACHE.Get() twice and logs the number of
     * cached articles.
     */
    public static void AnalizeSingleArticlesStore()
	{
		ThreadTransanction.BAssert.log("AnalizeSingleArticlesStore start");
		
		ARTICLES_CACHE.Get();
		ThreadTransanction.BAssert.log("AnalizeSingleArticlesStore from store");
		ThreadTransanction.BAssert.log("AnalizeSingleArticlesStore " + ARTICLES_CACHE.Get().size());
	}
    
    /**
     * Single-article store under SETTING_ARTICLES_CACHE, with an empty map as its default. The
     * instance initializer of the anonymous subclass calls setGZIP(true) while the field is being
     * built.
     */
    public static SettingHelper.SettingSingleDelayed<HashMap<String, DataArticle>> ARTICLES_CACHE =
    	new SettingHelper.SettingSingleDelayed<HashMap<String, DataArticle>>(SETTING_ARTICLES_CACHE, new HashMap<String, DataArticle>()){

			{
				setGZIP(true);
			}
				
		};
	
	/**
	 * Starts a background fetch of one article through GetSync, unless the same id or URL is
	 * already in list_updates. On the callback it fires EVENT_ARTICLE_GET if an article came back,
	 * or EVENT_ARTICLE_GET_ERROR if none did.
	 */
	public static void Get(final String id_or_url)
	{
		if(list_updates.contains(id_or_url))
			return;
		
		list_updates.add(id_or_url);
		ThreadTransanction.execute_http(
            "article get " + id_or_url,
            new ThreadRunnable<DataArticle>() 
            {
                @Override
                public DataArticle run()
                {
                	return Articles.GetSync(id_or_url);
                }
                
                @Override
                public void result(ThreadStatus status, DataArticle obj)
                {
                	// The catch keeps a throwing log call or event listener from skipping the
                	// remove below. Without it the key would stay in list_updates and silence
                	// every later Get for it.
                	try
					{
                	if(obj == null)
                	{
                		if(Vova.IsLoging())
            				ThreadTransanction.BAssert.log("article error " + id_or_url);
                        SH.Event(EVENT_ARTICLE_GET_ERROR, id_or_url);
                	}else
                	{
                		if(Vova.IsLoging())
            				ThreadTransanction.BAssert.log("article ok " + obj.title);
                		SH.Event(EVENT_ARTICLE_GET, id_or_url);
                	}
					}catch (Exception e)
					{
						e.printStackTrace();
					}
                		
                	list_updates.remove(id_or_url);
                }
            }
        );
	}

	/**
	 * Looks up an article by the issuer's URL, using the issuer_id from the handshake data. Only
	 * the first returned article is used, and it is cached under its own id, not under the URL.
	 * Returns null when parsing fails or no article comes back.
	 */
	public static DataArticle getSyncArticleByIssuerUrl(String url) {
		DataArticles data_to_return = new DataArticles();
		String issuer_url = url;
		try
		{
			// If encoding fails, issuer_url keeps the raw url it was given above.
			issuer_url = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		boolean parse_ok = XMLExtension.VovaJSONparser.Parse(data_to_return, Handshake.Get().feedurl() +
				"?issuer_id=" + Handshake.Get().extra_data.issuer_id + "&issuer_url=" + issuer_url);
		if(parse_ok && data_to_return.articles.size() > 0 ) {
			DataArticle article = data_to_return.articles.get(0);
			if(map_articles == null)
				map_articles = ARTICLES_CACHE.Get();
			DataArticle article_from_cache = map_articles.get(article.id);
			if(article_from_cache != null) {
				// A cached copy is replaced and saved only when updated_ut differs. For example, a
				// cached "A" against a fetched "B" replaces it; "A" against "A" keeps the cached
				// entry. In both cases the freshly fetched object is returned.
				if(!article_from_cache.updated_ut.equals(article.updated_ut))
				{
					map_articles.remove(article.id);
					map_articles.put(article.id, article);

					ARTICLES_CACHE.Save();
				}
				return article;
			}
			else{
				if(article != null)
				{
					// A new article goes into the map without ARTICLES_CACHE.Save(). It is written
					// out with the next Save made by another method.
					map_articles.put(article.id, article);

					return article;
				}
			}
		}

		return null;
	}
    
    /**
     * Background refresh of an article that is already cached. The network result is kept only
     * when the cached copy exists and its updated_ut differs. run() returns non-null only then, so
     * EVENT_ARTICLE_UPDATE fires only for a real change. Unlike Get, this call is not deduplicated
     * through list_updates.
     */
    public static void UpdateArticle(final String id)
    {
        ThreadTransanction.execute_http(
            "article get " + id,
            new ThreadRunnable<DataArticle>()
            {
                @Override
                public DataArticle run()
                {
                    DataArticles data_to_return = new DataArticles();
                    boolean parse_ok = XMLExtension.VovaJSONparser.Parse(data_to_return, Handshake.Get().feedurl() + "?id[]=" + id);
                    if(parse_ok && data_to_return.articles.size() > 0 )
                    {
                        DataArticle article = data_to_return.articles.get(0);
                        // GetSyncFromCache also loads map_articles when it is still null, so the
                        // remove and put below always work on a loaded map.
                        DataArticle article_from_cache = GetSyncFromCache(id);
                        if(article_from_cache != null)
                        {
                            if(!article_from_cache.updated_ut.equals(article.updated_ut))
                            {
                            	map_articles.remove(id);
                            	map_articles.put(id, article);

                            	ARTICLES_CACHE.Save();
                                return article;
                            }
                        }
                    }

                    return null;
                }

                @Override
                public void result(ThreadStatus status, DataArticle obj)
                {
                    if(obj != null)
                    {
                        if(Vova.IsLoging())
                            ThreadTransanction.BAssert.log("article update " + id);
                        SH.Event(EVENT_ARTICLE_UPDATE, id);
                    }
                }
            }
        );
    }
	
	public static boolean hasArticleCacheSetting()
	{
		return ARTICLES_CACHE.hasCache();
	}
	
	/**
	 * Cache-only lookup that never goes to the network or to Defaults. It returns null for an
	 * unknown key.
	 */
	public static DataArticle GetSyncFromCache(String id_or_url)
	{
		if(map_articles == null)
			map_articles = ARTICLES_CACHE.Get();

		if(map_articles.containsKey(id_or_url))
			return map_articles.get(id_or_url);
		return null;
	}
	
	/**
	 * Blocking lookup that checks three sources in order: the cache, then Defaults.Article, then
	 * the server. A default or a downloaded article is stored under id_or_url exactly as passed
	 * and saved at once. Returns null when the download fails or holds no articles.
	 */
	public static DataArticle GetSync(String id_or_url)
	{
		if(map_articles == null)
			map_articles = ARTICLES_CACHE.Get();

		if(map_articles.containsKey(id_or_url))
			return map_articles.get(id_or_url);
		
		DataArticle def = Defaults.Article(id_or_url);
		if(def != null)
		{
			map_articles.put(id_or_url, def);
			ARTICLES_CACHE.Save();
			return def;
		}
		
		DataArticles data_to_return = new DataArticles();
		
		// A value starting with "http" is used as the request address itself. Any other value is
		// sent as an id. For example, "42" becomes feedurl?id[]=42&appname=…&lang=… using the
		// current language setting.
		boolean parse_ok = XMLExtension.VovaJSONparser.Parse(
				data_to_return, 
				id_or_url.startsWith("http") ? 
					id_or_url
					:
					Handshake.Get().feedurl() + "?id[]=" + id_or_url + "&appname=" + Const.APP_NAME +"&lang=" + FeedSettings.LANGUAGE.Get().id);
		
		if(parse_ok && data_to_return.articles.size()>0)
		{
			DataArticle upd = data_to_return.articles.get(0);
			map_articles.put(id_or_url, upd);
			
			ARTICLES_CACHE.Save();
			
			return upd;
		}else
		{
			return null;
		}
	}
    
    /**
     * Returns the persisted setting that holds this feed's article list, creating it on the first
     * request. The new setting is keyed by the feed int id. Its default is Defaults.Feed for that
     * id, or an empty DataArticles when there is none.
     */
    public static SettingHelper.SettingSingle<DataArticles> GetFeed(DataFeed feed)
    {
        // Adds the id to FEEDS and saves only once per new id, so the clean methods can find this
        // feed later.
        if(!FEEDS.Get().contains(feed.getIntId()))
        {
            FEEDS.Get().add(feed.getIntId());
            FEEDS.Save();
        }
        
        if(map.containsKey(feed.getIntId()))
            return map.get(feed.getIntId());
        else
        {
        	DataArticles default_feed = Defaults.Feed(feed.getIntId());
            SettingHelper.SettingSingleDelayed<DataArticles> buffer_set =
                new SettingHelper.SettingSingleDelayed<DataArticles>(feed.getIntId(), default_feed == null ? new DataArticles() : default_feed);
            
            map.put(feed.getIntId(), buffer_set);
            return buffer_set;
        }
    }
    
    /**
     * Returns the list held by the feed's setting, not a separate list. Callers that change it
     * must call Save on GetFeed(feed) for the change to be stored, as PutData and RemoveData do.
     */
    public static ArrayList<DataArticle> GetData(DataFeed feed)
    {
        return GetFeed(feed).Get().articles;
    }
    
    public static void PutData(int position, DataArticle article, DataFeed feed)
    {
        // ArrayList.add(index, …) throws IndexOutOfBoundsException if position is below 0 or above
        // the list size. In that case nothing is saved and no event fires.
        GetData(feed).add(position, article);
        GetFeed(feed).Save();
        
        SH.Event(EVENT_FEED_UPDATED, feed.getIntId());
    }
    
    public static void RemoveData(DataArticle article, DataFeed feed)
    {
        ArrayList<DataArticle> arr = new ArrayList<DataArticle>();
        arr.add(article);
        
        // The single article is wrapped in a list so it can go to MinusArrays together with the
        // feed's list. The save and EVENT_FEED_UPDATED then follow whatever MinusArrays did.
        ArticlesUtils.MinusArrays(GetData(feed), arr);
        
        GetFeed(feed).Save();
        
        SH.Event(EVENT_FEED_UPDATED, feed.getIntId());
    }
    
    /**
     * Drops every stored feed id that the current handshake no longer lists, clears that feed's
     * stored articles and saves the shorter id list. Any exception stops the pass silently, before
     * FEEDS.Save if it is thrown earlier.
     */
    public static void CleanOldFeeds()
    {
    	if(Vova.IsLoging())
            ThreadTransanction.BAssert.log("articles clean old feeds");
    	 
    	try 
    	{
	    	ArrayList<Integer> feeds = FEEDS.Get();
	    	ArrayList<DataFeed> feeds_handshake = Handshake.Get().GetAllFeedsList();
	    	
	    	for (int i = 0; i < feeds.size(); i++) 
	    	{
	    		int current_feed_id = feeds.get(i);
	    		
				boolean found_in_handshake = false;
				for (DataFeed handshake_feed: feeds_handshake) 
					if(handshake_feed.getIntId().equals(current_feed_id))
						found_in_handshake = true;
				// feeds no longer present in the handshake are dropped and their data cleared
				if(!found_in_handshake)
				{
					// Clean reaches the setting through GetFeed, which needs only an id. A bare
					// DataFeed with just the id set is therefore enough here.
					DataFeed fake_feed = new DataFeed();
					fake_feed.id = current_feed_id + "";
					Clean(fake_feed);
					
					feeds.remove(i);
					// The step back stops the loop from skipping an id. For example, with [3, 7,
					// 9] and 7 missing, removing at i=1 shifts 9 into slot 1. i-- followed by i++
					// checks slot 1 again.
					i--;
				}
			}
	    	
	    	FEEDS.Save(feeds);
	    	
	    	if(Vova.IsLoging())
	            ThreadTransanction.BAssert.log("articles feeds " + feeds);
    	} catch (Exception e)
    	{
    		
    	}
    }
    
    /**
     * Calls ClearCache on every feed setting, on FEEDS and on ARTICLES_CACHE, leaving the feed ids
     * in place. Exceptions are swallowed.
     */
    public static void CleanCache()
    {
    	 try
		{
			 ArrayList<Integer> lst = FEEDS.Get();
			 
			 for (int i = 0; i < lst.size(); i++) 
			 {
				 int id = lst.get(i);
				 DataFeed fake_feed = new DataFeed();fake_feed.id = id + "";
				 GetFeed(fake_feed).ClearCache();
			 }
				
			 FEEDS.ClearCache();
			 // The loop's GetFeed calls put entries into map, so map is emptied only after the
			 // loop.
			 map.clear();
			 
			 ARTICLES_CACHE.ClearCache();
		 
		}catch (Exception ex)
		{
			
		}
    }
    
    /**
     * Clears every stored feed's articles, empties and saves the feed id list, forgets the feed
     * settings and clears the single-article store. Any exception ends the work silently at the
     * point it was thrown.
     */
    public static void CleanAll()
    {
    	if(Vova.IsLoging())
            ThreadTransanction.BAssert.log("articles clean all feeds");
    	
		 try
		{
		    ArrayList<Integer> lst = FEEDS.Get();
			 
			 for (int i = 0; i < lst.size(); i++) 
			 {
				 int id = lst.get(i);
				 DataFeed fake_feed = new DataFeed();fake_feed.id = id + "";
				 Clean(fake_feed);
			 }
				
			 FEEDS.Clear();
			 FEEDS.Save();
			 map.clear();
			 
			 ARTICLES_CACHE.Clear();
		 
		}catch (Exception ex)
		{
			
		}
    }
    
    /**
     * Clears this feed's stored article list. Because it goes through GetFeed, a feed id not seen
     * before is also added to FEEDS.
     */
    public static void Clean(DataFeed feed)
    {
    	if(Vova.IsLoging())
            ThreadTransanction.BAssert.log("articles clean " + feed.title);
    	
        GetFeed(feed).Clear();
    }
    
    public static boolean IsUpdating(DataFeed feed)
    {
    	 // True while Update or UpdateDown for this feed is running. It is also true while a Get
    	 // runs with the same string as its key.
    	 return Articles.list_updates.contains(feed.getId());
    }
    
    /**
     * Background load of the next page of older articles for a feed, blocked while any request
     * with the same feed id is running. On success the merged list is saved with Save(obj, true)
     * and EVENT_FEED_DOWNUPDATED fires. On null, EVENT_FEED_DOWNUPDATE_ERROR fires.
     */
    public static void UpdateDown(final DataFeed feed)
	{
	    if(list_updates.contains(feed.getId()))
	    {
	        if(Vova.IsLoging())
	            ThreadTransanction.BAssert.log("articles down block " + feed.title);
	        
	        return;
	    }
	    
		list_updates.add(feed.getId());
    	
	    ThreadTransanction.execute_http(
            "articles down get " + feed.title, 
            new ThreadRunnable<DataArticles>() 
            {
                @Override
                public DataArticles run() 
                {
                    return Articles.UpdateDownSync(feed);
                }
                
                @Override
                public void result(ThreadStatus status, DataArticles obj)
                {
                    if(obj == null)
                    {
                    	if(Vova.IsLoging())
                            ThreadTransanction.BAssert.log("articles down error " + feed.title);
                        
                        SH.Event(EVENT_FEED_DOWNUPDATE_ERROR, feed.getIntId());
                    }else
                    {
                    	if(Vova.IsLoging())
                    	{
                            ThreadTransanction.BAssert.log("articles down ok " + feed.title);
                            ThreadTransanction.BAssert.log("articles down " + obj.articles);
                            ThreadTransanction.BAssert.log("articles down size " + obj.articles.size());
                            ThreadTransanction.BAssert.log("articles hasMore " + obj.hasMoreItems());
                    	}
                    	
                    	Articles.GetFeed(feed).Save(obj, true);
                        SH.Event(EVENT_FEED_DOWNUPDATED, feed.getIntId());
                    }

                    // The key is removed on both paths, so the feed can be loaded again after an
                    // error.
                    list_updates.remove(feed.getId());
                }
            }
        );
	}
    
    public static void Notify(final DataFeed feed)
   	{
   	    SH.Event(EVENT_FEED_UPDATED, feed.getIntId());
   	}
   	
	/**
	 * Background refresh of the newest articles, blocked in the same way as UpdateDown. The result
	 * replaces the stored list through Save(obj), then EVENT_FEED_UPDATED or
	 * EVENT_FEED_UPDATE_ERROR fires.
	 */
	public static void Update(final DataFeed feed)
	{
	    if(list_updates.contains(feed.getId()))
	    {
	        if(Vova.IsLoging())
	            ThreadTransanction.BAssert.log("articles block " + feed.title);
	        
	        return;
	    }
	    
		list_updates.add(feed.getId());
    	
        ThreadTransanction.execute_http(
            "articles get " + feed.title, 
            new ThreadRunnable<DataArticles>() 
            {
                @Override
                public DataArticles run() 
                {
                    return Articles.UpdateSync(feed);
                }
                
                @Override
                public void result(ThreadStatus status, DataArticles obj)
                {
                    if(obj == null)
                    {
                    	if(Vova.IsLoging())
                            ThreadTransanction.BAssert.log("articles error " + feed.title);
                        
                        SH.Event(EVENT_FEED_UPDATE_ERROR, feed.getIntId());
                    }else
                    {
                    	if(Vova.IsLoging())
                    	{
                            ThreadTransanction.BAssert.log("articles ok " + feed.title);
                            ThreadTransanction.BAssert.log("articles size " + obj.articles.size());
                            ThreadTransanction.BAssert.log("articles hasMore " + obj.hasMoreItems());
                    	}
                    	
                    	Articles.GetFeed(feed).Save(obj);
                        SH.Event(EVENT_FEED_UPDATED, feed.getIntId());
                    }

                    list_updates.remove(feed.getId());
                }
            }
        );
	}
	
	public static DataArticles UpdateDownSync(final DataFeed feed)
	{
	    return UpdateDownSync(GetFeed(feed).Get(), feed);
	}
	
	/**
	 * Appends one older page to cash and returns a new DataArticles. Data with no updated_ut has
	 * never been loaded, so it takes the full UpdateSync path instead. UpdateSync's pumping loop
	 * also calls this with its own intermediate result, not with the stored list.
	 */
	public static DataArticles UpdateDownSync(final DataArticles cash,final DataFeed feed)
	{
	    if(cash != null && cash.updated_ut != null)
	    {
	        String args = 
	        	Handshake.Get().feedurl() 
	        	+ "?" + feed.getCategories()
		        + "&appname=" + Const.APP_NAME 
		        + "&lang=" + FeedSettings.LANGUAGE.Get().id;
	    
		    if(feed.is_custom)
            {
            	// Custom feeds use their own down-update link in place of the built query. Normal
            	// feeds ask for limit rows older than the stored tail, up to updated_ut.
            	args = feed.getDownUpdateLink();
            }else
            	try 
				{
                    args += "&mode=gettail&limit=" + feed.getPageSize() + "&tail=" + URLEncoder.encode(cash.tail,"utf-8") + 
                        (cash.updated_ut != null ? "&till=" + cash.updated_ut : "");
                } catch (UnsupportedEncodingException e) 
                {
                    e.printStackTrace();
                }
		    
            // When cash reports no more items, it returns cash itself and the query built above is
            // never sent.
            if(!cash.hasMoreItems())
            	return cash;
            
            DataArticles down_response = Download(args);

			if(down_response == null)
                return null;

            if(Vova.IsLoging())
            {
                if(down_response != null && down_response.articles != null)
                {
                    ThreadTransanction.BAssert.log("articles down new=" + down_response.articles.size());
                }
            }

            // The result is built as a new DataArticles from cash. Paging markers come from the
            // response, and the date is the current time.
            DataArticles cash_clone = new DataArticles(cash);
            cash_clone.date = new Date();
            cash_clone.tail = down_response.tail;
            cash_clone.updated_ut = down_response.updated_ut;
            cash_clone.has_more_items = down_response.has_more_items;
            
            // MinusArrays gets the response list first and the cached list second before the
            // response articles are appended. The list is then sorted again for the feed;
            // feed.isCalender() is passed to Sort as well.
            ArticlesUtils.MinusArrays(down_response.articles, cash_clone.articles);
            if(Vova.IsLoging())
            {
                ThreadTransanction.BAssert.log("articles down new=" + down_response.articles.size() + " cashe=" + cash_clone.articles.size());
            }
            cash_clone.articles.addAll(down_response.articles);
            
            cash_clone.articles = ArticlesUtils.Sort(feed, cash_clone.articles, feed.isCalender());
            
            return cash_clone;
	    }else
	        return UpdateSync(feed);
	}
    
    /**
     * Blocking refresh of a feed's newest articles. Its result depends on the feed type: stored
     * data, a merged list, a fully pumped list or the bare response. Returns null only when the
     * download fails.
     */
    public static DataArticles UpdateSync(final DataFeed feed)
	{
	    final DataArticles cash = GetFeed(feed).Get();

        // A feed without article_categories makes no request. The stored object itself is marked
        // as having no more items, given a new date and returned.
        if(feed.article_categories == null)
        {
            cash.has_more_items = "false";
            cash.date = new Date();
            return cash;
        }
        
        String args = 
    		Handshake.Get().feedurl() 
        	+ "?" + feed.getCategories()
	        + "&appname=" + Const.APP_NAME 
	        + "&lang=" + FeedSettings.LANGUAGE.Get().id;
	    
	    // By default it asks for one page of getPageSize() articles. Custom feeds use their own
	    // update link with no limit. A non-main feed whose cache has updated_ut, head and tail
	    // also adds a gethead query from those markers. If encoding fails, the query keeps only
	    // the limit.
	    String args2 = "&limit=" + feed.getPageSize();
	    
	    if(feed.is_custom)
        {
            args = feed.getUpdateLink();
            args2 = "";
        }else
	    
		    if(!feed.isMain() && cash.updated_ut != null && cash.head != null && cash.tail != null)
		    {    
			    try 
				{
		            args2 += "&mode=gethead&since=" + URLEncoder.encode(cash.updated_ut,"utf-8") + "&head=" + URLEncoder.encode(cash.head,"utf-8") +
		                "&tail=" + URLEncoder.encode(cash.tail, "utf-8");
		            
				} catch (UnsupportedEncodingException e) 
				{
				}
		    }

        DataArticles down_response;
        // A custom feed with a null list gets an empty response marked "no more items", so no
        // request is sent.
        if(feed.is_custom && feed.isNullList() )
        {
            down_response = new DataArticles();
            down_response.has_more_items = "false";
            down_response.date = new Date();
        }else
            down_response = Download(args + args2);

        if(down_response == null)
            return null;

        if(Vova.IsLoging())
        {
            ThreadTransanction.BAssert.log("articles new=" + down_response.articles.size());
        }

        DataArticles cash_clone = new DataArticles(cash);
        // Non-main feeds merge into the cache when isClearBeforeUpdate() is set, or when the cache
        // was loaded before and the response has no more items. Main feeds never take this branch.
        if(!feed.isMain() && (feed.isClearBeforeUpdate() ||(cash.updated_ut != null && !down_response.hasMoreItems())))
        {
            cash_clone.date = new Date();
            cash_clone.head = down_response.head;
            cash_clone.updated_ut = down_response.updated_ut;

            // A response that still has more items empties the cached list. The merge then starts
            // from the response alone, with has_more_items set to "true".
            if(down_response.hasMoreItems())
            {
                cash_clone.has_more_items = "true";
                cash_clone.articles.clear();
            }

            ArticlesUtils.SetCorrect(feed, down_response.articles,cash_clone.articles);
            
            if(Vova.IsLoging()){
                ThreadTransanction.BAssert.log("articles new=" + down_response.articles.size() + " cashe=" + cash_clone.articles.size());
            }

            cash_clone.articles.addAll(0, down_response.articles);

            cash_clone.articles = ArticlesUtils.Sort(feed, cash_clone.articles, feed.isCalender());

            // The merged list is trimmed to 50 entries, and has_more_items is set if anything was
            // cut. For example, 40 cached plus 15 new makes 55, so five are removed from index 50.
            // Otherwise has_more_items keeps the cache's value.
            while(cash_clone.articles.size() > 50)
            {
                cash_clone.articles.remove(50);
                cash_clone.has_more_items = "true";
            }

            if(cash_clone.articles.size() > 0)
            {
                // The tail marker becomes the pub_date of the last article after sorting, so the
                // next gettail request starts there.
                cash_clone.tail = cash_clone.articles.get(cash_clone.articles.size() - 1).pub_date;
            }
        }else
        {
            // Download sets updated_ut on every object it returns, and UpdateDownSync copies it
            // forward. So the first pumping pass, and each later pass after a download, takes the
            // tail path, not UpdateSync.
            if(feed.isPumpable())
            {
            	if(Vova.IsLoging()){
                    ThreadTransanction.BAssert.log("articles is pumpable");
                }
                // keep loading tail pages until the feed reports no more items
                cash_clone = new DataArticles(down_response);
                // Each pass makes one more tail download and returns a new object. The loop ends
                // when the server reports no more items or a tail download fails.
                while(cash_clone != null && cash_clone.hasMoreItems())
                    cash_clone = UpdateDownSync(cash_clone, feed);
            }else
            {            
	            // The response is returned without merging into the cache. For custom feeds the
	            // list returned by Sort replaces the response list.
	            if(feed.is_custom)
	            {
	                down_response.articles = ArticlesUtils.Sort(feed, down_response.articles, feed.isCalender());
	            }else
	                ArticlesUtils.Sort(feed, down_response.articles,feed.isCalender());
	            
	            return down_response;
            }
        }

        return cash_clone;
	}
    
    public static boolean IsHasMoreItems(final DataFeed feed)
    {
        return GetFeed(feed).Get().hasMoreItems();
    }
    
    /**
     * Fetches and parses one article page. Success requires both a successful parse and an
     * updated_ut in the response; anything else returns null.
     */
    public static DataArticles Download(String path)
    {
      ThreadTransanction.BAssert.log(path);
      DataArticles down_response = new DataArticles();
      boolean parse_ok = XMLExtension.VovaJSONparser.Parse(down_response,path);

      if(parse_ok && down_response.updated_ut != null)
      {
          // head and tail come from the pub_date of the first and last article. For example, pub
          // dates p1, p2, p3 give head p1 and tail p3. An empty or null list leaves both unset,
          // and a null list becomes an empty one so callers can call size().
          if(down_response.articles != null && down_response.articles.size() > 0)
          {
        	 down_response.tail = down_response.articles.get(down_response.articles.size() - 1).pub_date;
        	 down_response.head = down_response.articles.get(0).pub_date;
          }else
        	  down_response.articles = new ArrayList<DataArticle>();

          down_response.date = new Date();
          return down_response;
      }else
          return null;
    }
}

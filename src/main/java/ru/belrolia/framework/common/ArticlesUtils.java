/*
 * Cleans, orders and deduplicates the article lists of a feed. Sort drops articles that have no
 * publish date and orders the rest. Ordinary feeds are ordered by date, the main feed by sort key
 * and then date, and feeds with a custom sort use their own sort method. It then moves breaking
 * news to the front. SetCorrect copies read state from a fresh list into the current one, drops
 * from the fresh list any ids already shown, filters out articles outside the feed's categories,
 * and removes repeated titles. The id helpers scan lists linearly.
 */
package ru.belrolia.framework.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataHandshake;

public class ArticlesUtils
{
	public static ArrayList<DataArticle> Sort(DataHandshake.DataFeed feed, ArrayList<DataArticle> list, boolean is_search)
	{
		synchronized (list)
		{
			// Custom-sort feeds return at once, so they skip the date filter and the breaking-news
			// move.
			if (feed.is_custom_sort)
				return feed.sort(list);
			int i, o, t;

			// delete error articles
			for (i = 0, t = list.size(); i < t; ++i)
				try {
				// Removing at i shifts later items left, so i and t both step back to recheck the
				// same slot and keep the bound equal to the size.
				if (list.get(i).pub_date == null)
				{
					list.remove(i);
					--i;
					--t;
				}
			} catch (Exception ex) { ex.printStackTrace(); }

			// Bubble sort by adjacent swaps, done as a remove and a re-insert at o+1. It puts
			// newest first, or oldest first for search. For example, with non-search dates 1 and
			// 3, date 1 is before 3, so they swap to give 3, 1.
			if (!feed.isMain())
				for (i = 0, t = list.size(); i < t - 1; ++i)
				{
					for (o = 0; o < t - 1; ++o)
					{
						try
						{
							if ((list.get(o).pubDate().before(list.get(o + 1).pubDate()) && !is_search) || (list.get(o).pubDate().after(list.get(o + 1).pubDate()) && is_search))
							{
								DataArticle a = list.get(o);
								list.remove(o);
								list.add(o + 1, a);
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
				else
					Collections.sort(list, new Comparator<DataArticle>()
							{
						@Override
						public int compare(DataArticle s1, DataArticle s2)
						{
							// Arguments are reversed, so a higher sort key comes first and equal
							// keys fall back to the newer publish date first.
							int r = s2.getValidSortkey().compareTo(s1.getValidSortkey());
							if (r == 0)
								r = s2.pubDate().compareTo(s1.pubDate());
							return r;
						}
							});

				//////////////// breaking news
				int breaking_index = 0;
				// Every index is examined. Each breaking article goes to the next front
				// slot, so breaking articles keep their relative order.
				for (int index = 0, total = list.size(); index < total; ++index)
					try
					{
						DataArticle each = list.get(index);
						if (each.isBreakingNews())
						{
							// The item is re-inserted at or before its old index, so the size is
							// unchanged and the item after it stays at index+1 for the next step.
							list.remove(index);
							list.add(breaking_index++, each);
						}
					}
					catch (Exception ex) { ex.printStackTrace(); }
				return list;
		}
	}

	public static void RemoveNoCategories(DataHandshake.DataFeed feed, ArrayList<DataArticle> list)
	{
		// This is an alias, not a copy, so removals change the caller's list.
		ArrayList<DataArticle> if_null_list = list;
		int sz = if_null_list.size();
		for (int i = 0; i < sz; ++i)
		{
			DataArticle article = if_null_list.get(i);
			// An article is kept only if one of its category ids matches an id in
			// feed.article_categories. Articles with null categories are removed, and so is every
			// article when the feed or its category list is null.
			if (article.categories != null)
			{
				boolean is_categori = false;
				for (String category : article.categories)
				{
					if (feed != null && feed.article_categories != null)
					{
						for (DataHandshake.DataArticleCategory ac : feed.article_categories)
							if (ac.id.equals(category))
							{
								is_categori = true;
								break;
							}
					}
					if (is_categori)
						break;
				}
				
				if (is_categori)
					continue;
			}
			if_null_list.remove(i);
			--i;
			--sz;
		}
	}

	public static void SetCorrect(DataHandshake.DataFeed feed, ArrayList<DataArticle> articles, ArrayList<DataArticle> new_articles)
	{
		if (!(articles == null || new_articles == null))
			try
		{
				for (DataArticle article : articles)
				{
					// Read state and event id are copied before MinusArrays deletes these matches
					// from new_articles.
					DataArticle the = GetItem(new_articles, article.id);
					if (the != null)
					{
						article.read = the.read;
						article.eventid = the.eventid;
					}
				}
				MinusArrays(new_articles, articles);

				// Favorites and search feeds keep articles regardless of category.
				if (!(feed.isFavorites() || feed.isSearch()))
				{
					RemoveNoCategories(feed, new_articles);
					RemoveNoCategories(feed, articles);
				}

				// Pairwise title check keeps the first article with a given title and removes
				// later ones, stepping o and sz back after each removal.
				for (int i = 0, sz = new_articles.size(); i < sz; ++i)
				{
					DataArticle v = new_articles.get(i);
					for (int o = i + 1; o < sz; ++o)
					{
						DataArticle vh = new_articles.get(o);
						if (v.title.equals(vh.title))
						{
							new_articles.remove(o);
							--o;
							--sz;
						}
					}
				}
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Removes from array1 every article whose id occurs in minusArray; i steps back so the shifted
	 * item is checked.
	 */
	public static void MinusArrays(ArrayList<DataArticle> array1, ArrayList<DataArticle> minusArray)
	{
		if (!(array1 == null || minusArray == null))
			for (int i = 0; i < array1.size(); ++i)
				if (IsArrayId(minusArray, array1.get(i).id))
				{
					array1.remove(i);
					--i;
				}
	}

	public static boolean IsArrayId(ArrayList<DataArticle> list, String id)
	{
		if (list == null)
			return false;
		for (DataArticle each : list)
		{
			if (each.id.equals(id))
				return true;
		}

		return false;
	}

	/**
	 * Returns the position of the first article with the id, or -1 when none matches or the list
	 * is null.
	 */
	public static int GetArrayIdIndex(ArrayList<DataArticle> list, String id)
	{
		if (list == null)
			return -1;
		int i = 0;
		for (DataArticle each : list)
		{
			if (each.id.equals(id))
				return i;
			++i;
		}

		return -1;
	}

	public static DataArticle GetItem(ArrayList<DataArticle> list, String id)
	{
		if (list == null)
			return null;
		for (DataArticle each : list)
		{
			if (each.id.equals(id))
				return each;
		}

		return null;
	}
}

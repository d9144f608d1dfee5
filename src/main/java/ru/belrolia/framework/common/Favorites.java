/*
 * Keeps the user's favorites as two persisted settings, a list of ids and a list of articles, with
 * new items added at the front. Action toggles an article. Add and Remove change both lists and
 * save each one. DataFeedFavorites exposes the favorites as a custom feed: it builds its update
 * query from the stored ids and orders fetched articles to match them.
 */
package ru.belrolia.framework.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataHandshake;
import ru.ixviria.main.SettingHelper;

public class Favorites implements Externalizable
{
	public static Integer SETTING_FAVORITES_IDS = 39610307;
	public static Integer SETTING_FAVORITES = 39610308;
	/**
	 * The id list and article list are changed and saved together by Add and Remove, so they stay
	 * in step.
	 */
	public static SettingHelper.SettingSingle<ArrayList<String>> FAVORITES_IDS = new SettingHelper.SettingSingle<ArrayList<String>>(SETTING_FAVORITES_IDS, new ArrayList<String>());
	public static SettingHelper.SettingSingle<ArrayList<DataArticle>> FAVORITES = new SettingHelper.SettingSingle<ArrayList<DataArticle>>(SETTING_FAVORITES, new ArrayList<DataArticle>());
	
	public static class DataFeedFavorites extends DataHandshake.DataFeed
	{
		private static final long serialVersionUID = -2973473536187460677L;

		public DataFeedFavorites()
		{
			this.id = "13493602";
			this.title = "Favorites";
			this.is_custom = true;
			// is_custom_sort makes ArticlesUtils.Sort hand the list to sort below instead of
			// sorting by date.
			this.is_custom_sort = true;
		}

		@Override
		public boolean isNullList()
		{
			return FAVORITES_IDS.Get().size() == 0;
		}

		@Override
		public String getUpdateLink()
		{
			return Handshake.Get().feedurl() + "?" + getCategories();
		}

		@Override
		public String getCategories()
		{
			// Ids a and b give "id[]=a&id[]=b"; an empty list gives "".
			String result = "";
			ArrayList<String> list = FAVORITES_IDS.Get();
			int total = list.size();
			int i = 1;
			for (String each : list)
			{
				result += "id[]=" + each;
				if (i != total)
					result += "&";
				++i;
			}
			return result;
		}

		@Override
		public ArrayList<DataArticle> sort(ArrayList<DataArticle> articles)
		{
			// i is the next front slot. Each stored id found is moved there, so matches follow the
			// favorites order and unmatched articles trail behind.
			int i = 0;
			for (String each : FAVORITES_IDS.Get())
			{
				DataArticle dsa = ArticlesUtils.GetItem(articles, each);
				if (dsa != null)
				{
					articles.remove(dsa);
					articles.add(i, dsa);
					i++;
				}
			}
			return articles;
		}
	}

	public static boolean IsExist(String id)
	{
		for (String each : FAVORITES_IDS.Get())
			if (each.equals(id))
				return true;
		return false;
	}

	public static void Action(DataArticle item)
	{
		if (IsExist(item.id))
			Remove(item);
		else
			Add(item);
	}

	private static void Add(DataArticle item)
	{
		FAVORITES_IDS.Get().add(0, item.id);
		FAVORITES.Get().add(0, item);
		FAVORITES_IDS.Save();
		FAVORITES.Save();
	}

	private static void Remove(DataArticle item)
	{
		// remove(Object) drops only the first equal entry.
		FAVORITES_IDS.Get().remove(item.id);
		FAVORITES.Get().remove(item);
		FAVORITES_IDS.Save();
		FAVORITES.Save();
	}

	public static DataFeedFavorites Feed()
	{
		return new DataFeedFavorites();
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		
	}
}

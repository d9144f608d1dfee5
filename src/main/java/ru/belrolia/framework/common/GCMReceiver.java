/*
 * Handles push broadcasts by reading the title, id, type, url, feed and sound extras. For article
 * pushes, including those with no type, it posts a notification by article id, adding the feed sid
 * when one is present. For url pushes it posts a url notification. Either way the data is also
 * passed to CustomPushAction when one is set. Other types do nothing. LIST and get look up an
 * article by id in a persisted list.
 */
package ru.belrolia.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import ru.belrolia.framework.data.DataArticle;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.ThreadTransanction;

public class GCMReceiver extends BroadcastReceiver
{
	/**
	 * Hook for extra push handling: subclasses must handle url and id, and postIdWithSeed does
	 * nothing unless overridden.
	 */
	public static abstract class ICustomPushAction
	{
		public abstract void postUrl(String url);
		public abstract void postId(String aid);
		public void postIdWithSeed(String aid, String sid) {}
	}

	public static ICustomPushAction CustomPushAction = null;

	static Integer SETTING_LIST = 72349167;
	static SettingHelper.SettingSingle<ArrayList<DataArticle>> LIST = new SettingHelper.SettingSingle<ArrayList<DataArticle>>(SETTING_LIST, new ArrayList<DataArticle>());
	
	static DataArticle get(String id)
	{
		for (DataArticle each : LIST.Get())
			if (each.id.equals(id))
				return each;
		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ThreadTransanction.BAssert.log("GCM *****************************");
		try
		{
			String title = intent.getExtras().getString("title");
			String article_id = intent.getExtras().getString("article_id");
			String type = intent.getExtras().getString("type");
			String url = intent.getExtras().getString("url");
			String feed_sid = intent.getExtras().getString("feed_sid");
			String sound = intent.getExtras().getString("sound");
			// A missing type is treated as an article push.
			if (type == null || type.equals("article"))
			{
				ThreadTransanction.BAssert.log("GCM " + article_id + " "+ title + " ");
				if (feed_sid == null)
					Notification.SendID(title, article_id, sound);
				else
					Notification.SendIDSid(title, article_id, feed_sid, sound);
				if (CustomPushAction != null)
				{
					if (feed_sid == null)
						CustomPushAction.postId(article_id);
					else
						CustomPushAction.postIdWithSeed(article_id, feed_sid);
				}
			}
			else if (type != null && type.equals("url"))
			{
				ThreadTransanction.BAssert.log("GCM " + title + " " +url + " ");
				Notification.SendUrl(title, url, sound);
				if (CustomPushAction != null)
					CustomPushAction.postUrl(url);
			}
		}
		catch (Exception e)
		{
			// Exceptions such as missing extras are printed, so onReceive still returns normally.
			e.printStackTrace();
		}
	}
}

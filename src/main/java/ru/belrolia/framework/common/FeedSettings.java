/*
 * Chooses and stores the interface language and builds the user agent. Refresh first clears a
 * stored language whose id is not among PRESET_LANGUAGES. It then picks the preset whose id before
 * "-" matches the device language, or else the first preset. The static block adds only LANG_RU.
 * The Is* checks read the stored value, so they expect Refresh to have stored one.
 */
package ru.belrolia.framework.common;

import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;

import ru.belrolia.framework.data.DataSetting;
import ru.ixviria.main.ReaderApplication;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.Utils;

public class FeedSettings
{
	public static final String PLATFORM = "android";
	public static final String SECURITY = "N";

	public static Integer SETTING_LANGUAGE = 183440000;

	
	public static DataSetting LANG_RU = new DataSetting("ru", "Русский", "ru");
	public static DataSetting LANG_EN = new DataSetting("en", "English", "en");
	public static DataSetting LANG_US = new DataSetting("us", "English(USA)", "us");
	public static DataSetting LANG_UK = new DataSetting("uk", "English(UK)", "uk");

	public static SettingHelper.SettingSingle<DataSetting> LANGUAGE = new SettingHelper.SettingSingle<DataSetting>(SETTING_LANGUAGE);

	public static boolean IsZh()
	{
		return LANGUAGE.Get().value.startsWith("zh");
	}
	
	public static boolean IsJa()
	{
		return LANGUAGE.Get().value.startsWith("ja");
	}
	
	public static boolean IsRus()
	{
		return LANGUAGE.Get().value.equals("ru");
	}
	
	public static ArrayList<DataSetting> PRESET_LANGUAGES = new ArrayList<DataSetting>();

	static
	{
		PRESET_LANGUAGES.add(LANG_RU);
	}

	public static void Refresh()
	{
		// The list is created non-null, so this branch runs only if it is later set to null; it
		// then picks Russian or English from the device locale.
		if (PRESET_LANGUAGES == null)
		{
			if (LANGUAGE.Get() == null)
			{
				String l = ReaderApplication.Self().getResources().getConfiguration().locale.getLanguage();
				if (l.equals("ru"))
					LANGUAGE.Save(LANG_RU);
				else
					LANGUAGE.Save(LANG_EN);
			}
		}
		else
		{
			if (LANGUAGE.Get() != null)
			{
				boolean isExist = false;
				String key = LANGUAGE.Get().id;
				for (DataSetting ds : PRESET_LANGUAGES)
				{
					if (ds.id.equals(key))
					{
						isExist = true;
						break;
					}
				}

				if (!isExist)
					LANGUAGE.Clear();
			}

			if (LANGUAGE.Get() == null)
			{
				String l = ReaderApplication.Self().getResources().getConfiguration().locale.getLanguage();
				boolean isExist = false;
				for (DataSetting ds : PRESET_LANGUAGES)
				{
					// Only the part before "-" is compared, so an id of "en-US" matches device
					// language "en".
					String id = ds.id.split("-")[0];
					if (id.equals(l))
					{
						LANGUAGE.Save(ds);
						isExist = true;
						break;
					}
				}

				if (!isExist)
					LANGUAGE.Save(PRESET_LANGUAGES.get(0));
			}
		}
	}

	public static String getUserAgent()
	{
		try
		{
			String ANDROID_ID = Settings.Secure.getString(ReaderApplication.Self().getContentResolver(), Settings.Secure.ANDROID_ID);
			// The result has the form "jazzfest/<version> (android; N; <release>; <language>;
			// <maker model>) <device id>". Any exception yields "".
			String user_agent = String.format("%s/%s (%s; %s; %s; %s; %s) %s", Const.APP_NAME, Utils.getAppVersionName(), PLATFORM,
					SECURITY, Build.VERSION.RELEASE, LANGUAGE.Get().value, Build.MANUFACTURER + " " + Build.MODEL, ANDROID_ID);
			return user_agent;
		}
		catch (Exception ex)
		{}
		return "";
	}
}

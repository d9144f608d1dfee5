/*
 * Loads fallback data bundled in the app assets. This covers single articles, whole feeds, a
 * handshake per language, and an image folder copied to external storage. Article and Feed open
 * only files registered in list_articles or list_feeds. For Article, Feed and Handshake, a parse
 * failure or an exception ends in null. Key and KeyNoCrop return fixed 600×450 image keys that
 * differ only in the last argument, 1 or 0.
 */
package ru.belrolia.framework.common;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataArticles;
import ru.belrolia.framework.data.DataHandshake;
import ru.ixviria.main.FileDownloader;
import ru.ixviria.main.HttpJob;
import ru.ixviria.main.ImageHelp;
import ru.ixviria.main.ReaderApplication;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Vova;
import ru.ixviria.main.XMLExtension;

public class Defaults
{
	/**
	 * File names under articles/ and feed numbers under feeds/ that Article and Feed may open.
	 * Both lists start empty, so those methods return null until they are filled.
	 */
	public static final ArrayList<String> list_articles = new ArrayList<String>();
	public static final ArrayList<Integer> list_feeds = new ArrayList<Integer>();

	public static DataArticle Article(String file)
	{
		if (list_articles.contains(file))
		{
			try
			{
				String text = HttpJob.StringUtils.inputStreamToString(ReaderApplication.Self().getAssets().open("articles/" + file));
				DataArticles list = new DataArticles();
				// Only the first parsed article is returned; a parse that yields no articles gives
				// null.
				if (XMLExtension.VovaJSONparser.ParseText(list, text) && list.articles.size() > 0)
				{
					ThreadTransanction.BAssert.log("" +list.articles.get(0).title);
					return list.articles.get(0);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return null;
	}

	public static DataArticles Feed(Integer f)
	{
		if (list_feeds.contains(f))
		{
			try
			{
				// The feed number is the file name, so 12 opens feeds/12.
				String text = HttpJob.StringUtils.inputStreamToString(ReaderApplication.Self().getAssets().open("feeds/" + f));
				DataArticles list = new DataArticles();
				if (XMLExtension.VovaJSONparser.ParseText(list, text))
				{
					return list;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return null;
	}
	
	public static DataArticle.DataImageKey Key()
	{
		return new DataArticle.DataImageKey(600, 450, 1);		
	}
	
	public static DataArticle.DataImageKey KeyNoCrop()
	{
		return new DataArticle.DataImageKey(600, 450, 0);		
	}

	private static void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
		// read returns -1 at end of stream; writing only the bytes read keeps stale buffer data
		// out of the file.
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}
	
	public static void ImagesCopyIfNeed()
	{
		File f = new File(Vova.DB_EXTERNAL_PATH() + "images/");
		// Copying happens only when the folder is missing, unreadable (listFiles returns null) or
		// empty, so existing images are left alone.
		if (!f.exists() || f.listFiles() == null || f.listFiles().length == 0)
		{
			AssetManager assetManager = ReaderApplication.Self().getResources().getAssets();
			f.mkdirs();
			try
			{
				String[] assetsList = assetManager.list("images");
				FileDownloader.DataDownloads list = ImageHelp.downloader().DOWNLOADS.Get();
				for (String each : assetsList)
				{
					// Each asset has its own try, so one failed file does not stop the rest.
					try
					{
						InputStream in = assetManager.open("images/" + each);
						try
						{
							File of = new File(Vova.DB_EXTERNAL_PATH() + "images/", each);
							OutputStream out = new FileOutputStream(of);
							// The nested finally blocks close the output and then the input even
							// when copying throws.
							try
							{
								copyFile(in, out);
								out.flush();
							}
							finally
							{
								out.close();
							}
						}
						finally
						{
							in.close();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public static DataHandshake Handshake(String lang)
	{
		DataHandshake data = null;
		try
		{
			data = new DataHandshake();
			InputStream b = ReaderApplication.Self().getAssets().open("handshakes/handshake_" + lang);
			// The handshake is returned only when the asset opened and parsing succeeded;
			// otherwise the method falls through to null.
			if (!(b == null || !XMLExtension.VovaJSONparser.ParseText(data, HttpJob.StringUtils.inputStreamToString(b))))
				return data;
		}
		catch (Exception ex)
		{
			ThreadTransanction.BAssert.log("Handshake default null");
		}

		return null;
	}
}

/*
 * Keeps animated GIFs, decoded as Movie objects and keyed by URL, in an in-memory map, backed by
 * one lazily built downloader that stores files under "gifs_store". GetAsync answers from the map
 * at once, or starts a download, or decodes a file already on disk in the background. When a
 * download ends, handle decodes the file and fires EVENT_GET; a failed download fires EVENT_ERROR.
 * Get reads and decodes the stored file, caches the result, and deletes a file it cannot decode.
 * EVENT_GET and EVENT_ERROR stay null until downloader() first runs, so init or another helper
 * must be called before listeners compare events.
 */
package ru.ixviria.main;

import android.graphics.Movie;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GifHelp extends FileDownloader {
    /**
     * Payload of both events; movie is null for EVENT_ERROR, so listeners must check it.
     */
    public static class DataMovieDownload {
    	public DataMovieDownload(Movie movie, String url) {
    		this.movie = movie;
    		this.url = url;
		}
    	public Movie movie;
    	public String url;
    }
	/**
	 * Assigned in downloader() as the downloader's own end and error ids plus 10, so they don't
	 * clash with the base events.
	 */
	public static Integer EVENT_GET;
	public static Integer EVENT_ERROR;
	@Override
	public void handle(Integer event, Object eventdata) {
		super.handle(event, eventdata);
		if (event == EVENT_DOWNLOAD_END) {
			final DataDownload d = (DataDownload)eventdata;
			// A movie already cached for this URL is sent again without rereading the file.
			Movie t = map.get(d.url);
			if (t != null) {
				SettingHelper.Event(EVENT_GET, "", new DataMovieDownload(t, d.url));
			} else {
				// Decoding runs off the callback thread. A null result fires no event, and Get
				// will have deleted the unreadable file.
				ThreadTransanction.execute_http("EVENT_DOWNLOAD_END",  new ThreadTransanction.ThreadRunnable<Movie>() {
					
					@Override
					public Movie run() {
						return GifHelp.Get(d.url);
					}
					
					public void result(ThreadTransanction.ThreadStatus status, Movie result) {
						if (result != null) {
							SettingHelper.Event(EVENT_GET, "", new DataMovieDownload(result, d.url));
						}
					};
				});
			}
		} else if (event == EVENT_DOWNLOAD_ERROR) {
			final DataDownload d = (DataDownload)eventdata;
			SettingHelper.Event(EVENT_ERROR, "", new DataMovieDownload(null, d.url));
		}
	}
	public static interface IGetBitmap { Movie post(Movie bp); }
	public static Movie getMovie (byte[] b) {
		return Movie.decodeByteArray(b, 0, b.length);
	}
	/**
	 * Volatile so the double-checked creation in downloader() publishes a fully configured
	 * instance.
	 */
	static volatile FileDownloader downloader;
	static Map<String, Movie> map = Collections.synchronizedMap(new HashMap<String, Movie>());
	
	private GifHelp(String dir) {
		super(dir);
		SetMaxThreads(3);
	}
	public static void SetDeleteOnClosing(boolean b) {
		downloader().setDeleteOnClosing(b);
	}
	public static void DeleteUnusedGifs(ArrayList<String> used) {
		downloader().DeleteUnusedUrls(used);
	}
	public static void ValidAllGifs() {
		downloader().ValidAll();
	}

	static FileDownloader downloader() {
		// The field is assigned last, after the file namer, limits and event ids are set, so any
		// thread that sees it non-null also sees those settings.
		if (downloader == null) {
			synchronized(Integer.valueOf(12)) {
				if (downloader == null) {
					FileDownloader dl = new GifHelp("gifs_store");
					dl.SetMaxThreadsBackground(1);
					dl.SetMaxThreads(4);
					dl.setDaysOld(5);
					
					// Stored file names come from ImageHelper, so GIFs are named the same way as
					// images.
					dl.file_namer = new IFileNameGetter() {
						
						@Override
						public String getFileName(DataDownload data) {
							return ImageHelper.getFileName(data.url);
						}
					};
					dl.DOWNLOADS.Get();
					
					EVENT_GET = dl.EVENT_DOWNLOAD_END + 10;
					EVENT_ERROR = dl.EVENT_DOWNLOAD_ERROR + 10;
					SettingHelper.AddName(EVENT_GET, "GIF_GET");
					SettingHelper.AddName(EVENT_ERROR, "GIF_ERROR");
					downloader = dl;
				}
			}
		}
		return downloader;
		
	}
	public static void SetIsImageDownloader() {
		downloader().is_imagedownloader = true;
	}
	public static boolean IsDownloading(String url) {
		return downloader().IsFileDownloading(new DataDownload(url));
	}
	public static Integer getProgress(String url) {
		return downloader().GetFileDownloadProgress(new DataDownload(url));
	}
	public static void GetAsync(final String url) {
		if (url == null) {
			return;
		}
		// Checks the key, not the value, so a null stored through ToCache would be sent as the
		// movie.
		if (IsCashed(url)) {

			SettingHelper.Event(EVENT_GET, "", new DataMovieDownload(map.get(url), url));
			return;
		}
		DataDownload d = new DataDownload(url);
		// file is already on disk or no download was started: decode it in the background
		if (!downloader().DownloadFile(d)) {

			ThreadTransanction.execute_http("get gif " + url,new ThreadTransanction.ThreadRunnable<Movie>() {

				@Override
				public Movie run() {
					return GifHelp.Get(url);
				}
				public void result(ThreadTransanction.ThreadStatus status, Movie b) {
					if (b != null) {

						SettingHelper.Event(EVENT_GET, "", new DataMovieDownload(b, url));
					}

				}
			});
		}
	}
	public static Movie Get(String url) {
		Movie t = map.get(url);
		if (t != null) {
			return t;
		}
		DataDownload d = new DataDownload(url);
		// A file that is still downloading is not read, so Get returns null instead of decoding a
		// partial file.
		if (downloader().IsFileExist(d) && !downloader().IsFileDownloading(d)) {
			String path = downloader().GetPath(d);
			byte[] b = null;

			try {
				RandomAccessFile f = new RandomAccessFile(path,"r");
				try {
					// The whole file is read into one array, and its length is cast to int.
					b = new byte[(int) f.length()];
					f.read(b);
				} finally {
					f.close();
				}


				ThreadTransanction.BAssert.log("1 " + b.length);
				t = getMovie(b);

				ThreadTransanction.BAssert.log("2");
			} catch (Exception e) {
				ThreadTransanction.BAssert.log(path  +" " + new File(path).exists());
				e.printStackTrace();
			}

			if (t != null && b != null){
				map.put(url, t);
				return t;
			} else {

				ThreadTransanction.BAssert.log(path  +" " + new File(path).exists());
		
			}

			// stored file could not be decoded, drop it
			downloader().Delete(d);
		}

		return null;
		
	}

	public static void ToCache(String key, Movie b) {
		map.put(key, b);
	}
	public static Movie FromCache(String key) {
		return map.get(key);
	}
	public static boolean IsCashed(String key) {
		return map.containsKey(key);
	}
	/**
	 * Unlike ClearCache, this also deletes every stored file, so later requests download again.
	 */
	public static void Clear() {
		map.clear();
		downloader().DeleteAll();
	}
	public static void ClearCache() {
		map.clear();
	}
	/**
	 * Only fetches the file; nothing is decoded, cached or announced here.
	 */
	public static void DownloadBackground(String url) {
		DataDownload d = new DataDownload(url);
		downloader().DownloadFileBackground(d);
	}
	public static void init() {
		downloader();
	}

	
}

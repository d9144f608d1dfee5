/*
 * Wraps FileDownloader as an image store. One lazily created instance saves files under "images",
 * names them with ImageHelper.getFileName, and turns its download-end and error events into
 * EVENT_GET and EVENT_ERROR, each carrying a DataImageDownload. The static entry points are
 * GetAsync, an asynchronous fetch with a memory-cache shortcut; DownloadAndStore, a blocking
 * fetch; and DownloadBackground, which queues a download. Get decodes a stored file, optionally
 * through ByteCashe, and deletes the file when it won't decode. handle and DownloadAndStore first
 * take a bitmap from map_one_moment by download hash, and decode the file only when none is there.
 */
package ru.ixviria.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

public class ImageHelp extends FileDownloader {

	static public boolean IS_PNG = false;
	static public boolean IS_ENCODE_URL = true;
	static public boolean IS_NEED_VALIDALL = true;
	public static Integer EVENT_GET;
	public static boolean IS_BYTE_CACHEBLE;
	public static boolean IS_SCALE_IF_BIG = true;
	public static float MAX_SIZE = 1000;
	public static boolean IS_OLD_KIND_DOWNLOADING = false;
	static FileDownloader downloader;
	private static volatile boolean downloader_ready;
	public static Integer EVENT_ERROR;
	/**
	 * Created in downloader(), so it is null before the first downloader() call. Entries are taken
	 * with remove, so each one is delivered at most once.
	 */
	public static HashMap<Integer, Bitmap> map_one_moment;

	/**
	 * Scales to exactly newWidth x newHeight without keeping aspect ratio, with filtering on. For
	 * example, 200x100 resized to 100x100 gives scale 0.5 across and 1.0 down.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	public static interface IGetBitmap {
		public Bitmap post(Bitmap bitmap);
	}

	public static class DataImageDownload {

		public Bitmap bitmap;
		public String url;

		public DataImageDownload(Bitmap bitmap2, String url) {
			bitmap = bitmap2;
			this.url = url;
		}

	}

	/**
	 * On download end, sends the bitmap from map_one_moment if there is one; otherwise it decodes
	 * the saved file on an http worker via Get and posts EVENT_GET only when that succeeds. An
	 * error becomes EVENT_ERROR with a null bitmap. Validate-all events reach the base class only
	 * while IS_NEED_VALIDALL is set, and other event codes are ignored here.
	 */
	public void handle(Integer i, final Object object) {
		if (i.equals(EVENT_DOWNLOAD_END)) {
			super.handle(i, object);
			final DataDownload d = (DataDownload) object;
			Bitmap bitmap = map_one_moment.remove(d.getHash());
			if (bitmap != null) {
				SettingHelper.Event(EVENT_GET, new DataImageDownload(bitmap, d.url));
				return;
			}
			
				ThreadTransanction.execute_http("EVENT_DOWNLOAD_END", new ThreadTransanction.ThreadRunnable<Bitmap>() {
					@Override
					public Bitmap run() {
						return ImageHelp.Get(((DataDownload) object).url);
					}

					@Override
					public void result(ThreadTransanction.ThreadStatus status, Bitmap bitmap) {
						if (bitmap != null)
							SettingHelper.Event(ImageHelp.EVENT_GET, new DataImageDownload(bitmap, d.url));
					}
				});
		} else if (i.equals(EVENT_DOWNLOAD_ERROR)) {
			super.handle(i, object);
			final DataDownload d = (DataDownload) object;
			SettingHelper.Event(EVENT_ERROR, "",
					new DataImageDownload(null, d.url));
		} else if (i.equals(EVENT_DOWNLOAD_VALIDALL)) {
			if (IS_NEED_VALIDALL)
				super.handle(i, object);
		}
	}

	private ImageHelp(String name) {
		super(name);
	}

	/**
	 * downloader_ready is volatile, so once setup is done, callers skip the lock.
	 * Integer.valueOf(1) comes from the Integer cache, so every call locks the same object. The
	 * event ids are offset by 10 from the base ids; a base end id of 5 would give EVENT_GET 15.
	 */
	public static FileDownloader downloader() {
		if (!downloader_ready)
			synchronized (Integer.valueOf(1)) {
				if (downloader == null) {
					map_one_moment = new HashMap<Integer, Bitmap>();
					downloader = new ImageHelp("images");
					downloader.file_namer = new IFileNameGetter() {
						@Override
						public String getFileName(DataDownload download) {
							return ImageHelper.getFileName(download.url);
						}
					};
					downloader.SetMaxThreads(4);
					downloader.SetMaxThreadsBackground(1);
					downloader.setDaysOld(5);
					downloader.is_imagedownloader = true;
					downloader.DOWNLOADS.Get();
					EVENT_GET = downloader.EVENT_DOWNLOAD_END + 10;
					EVENT_ERROR = downloader.EVENT_DOWNLOAD_ERROR + 10;
					SettingHelper.AddName(EVENT_GET, "IMAGE_GET");
					SettingHelper.AddName(EVENT_ERROR, "IMAGE_ERROR");
					downloader_ready = true;
				}
			}
		return downloader;
	}

	public static void SetIsImageDownloader() {
		downloader().is_imagedownloader = true;
	}
	public static boolean IsDownloading(String url) {
		DataDownload d = new DataDownload(url);
		return downloader().IsFileDownloading(d);
	}
	/**
	 * Blocking download: if the tracked record is not yet complete, it fetches through
	 * getDataSource and drops the in-progress entry. Only if the file now exists does it mark
	 * success and save the list. The record is returned either way, so callers must check status.
	 */
	public DataDownload DownloadSync(String url) {
		DataDownload download = GetDownload(new DataDownload(url));
		if (!download.status) {
			File file = getDataSource(download);
			map_downloading.remove(download.getHash());
			if (file != null && file.exists()) {
				download.status = true;
				DOWNLOADS.Save();
			}
		}
		return download;
	}

	/**
	 * Prefers a bitmap handed over in map_one_moment and otherwise decodes the stored file.
	 * Returns null when the download did not succeed or the file won't decode.
	 */
	public static Bitmap DownloadAndStore(String url) {
		DataDownload d = downloader().DownloadSync(url);
		if (d.status) {
			Bitmap bitmap = map_one_moment.remove(d.getHash());
			if (bitmap == null)
				return Get(d.url);
			else
				return bitmap;
		} else
			return null;
	}

	/**
	 * The result arrives as EVENT_GET. A memory-cache hit fires right away on the calling thread.
	 * When DownloadFile returns false, the stored file is decoded on a worker, and if no bitmap
	 * comes back, DownloadFile is called again for the same record.
	 */
	public  static void GetAsync(final String url) {
		if (url == null)
			return;
		Bitmap bitmap = ImageHelper.getBitmapFromMemCache(url);
		if (bitmap != null) {
			SettingHelper.Event(EVENT_GET, "", new DataImageDownload(bitmap, url));
			return;
		}
		final DataDownload d = new DataDownload(url);
		final FileDownloader fd = downloader();
			if (!fd.DownloadFile(d))
				ThreadTransanction.execute_http("get image " + url, new ThreadTransanction.ThreadRunnable<Bitmap>() {
					@Override
					public Bitmap run() {
						return ImageHelp.Get(url);
					}

					@Override
					public void result(ThreadTransanction.ThreadStatus status, Bitmap bitmap) {
						if (bitmap != null)
							SettingHelper.Event(ImageHelp.EVENT_GET, "", new DataImageDownload(bitmap, url));
						else
							fd.DownloadFile(d);
					}

				});

	}

	public  static void DownloadBackground(final String url) {
		final DataDownload d = new DataDownload(url);
		downloader().DownloadFileBackground(d);
	}

	/**
	 * Tries the byte cache first when IS_BYTE_CACHEBLE is set, deleting an entry that won't
	 * decode, and then the stored file. It returns null without reading disk while the file is
	 * missing or still downloading.
	 */
	public static Bitmap Get(String url) {
		if (IS_BYTE_CACHEBLE) {
			if (ByteCashe.IsExist(url)) {
				byte[] bytes = ByteCashe.Get(url);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, Utils.getOptions());
				if (bitmap != null)
					return bitmap;
				ByteCashe.Delete(url);
			}
		}
		DataDownload download = new DataDownload(url);
		if (!downloader().IsFileExist(download) || downloader().IsFileDownloading(download))
			return null;
		Bitmap bitmap = null;
		String filename = downloader().GetPath(download);
		byte[] bytes = null;
		try {
			bytes = FileUtils.readFileToByteArray(new File(filename));
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, Utils.getOptions());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs an unreadable or undecodable file together with whether it exists, and removes it
		// through the downloader.
		if (bitmap == null || bitmap.isRecycled()) {
			ThreadTransanction.BAssert.log(filename + " " + new File(filename).exists());
			downloader().Delete(download);
		} else {
			// Mirrors a good decode into ByteCashe so the next Get can skip the file read.
			if (IS_BYTE_CACHEBLE)
				ByteCashe.Put(download.url, bytes);
			return bitmap;
		}
		return null;
	}

	/**
	 * Looks only at the in-memory LRU cache, not at disk.
	 */
	public static boolean IsCashed(String url) {
		return ImageHelper.getBitmapFromMemCache(url) != null;
	}

	public static void init() {
		downloader();
		ImageHelper.mMemoryCache();
	}

	public static boolean IsExist(String url) {
		return downloader().IsFileExist(url);
	}

}

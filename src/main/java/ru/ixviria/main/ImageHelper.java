/*
 * Loads images into ImageViews through a three-level lookup. It checks a DiskLruCache under
 * Vova.DB_EXTERNAL_PATH()/images keyed by getFileName(url), then bundled assets under images/,
 * then a download via HttpLoader.GetBytes, whose result is written back to disk. Load runs this on
 * an http worker and tags the view with a random request id, so a result that arrives after the
 * view has been re-tagged is not shown. list_in_job makes LoadImage calls for the same file name
 * run one at a time. A separate bitmap LruCache, sized from the device memory class, serves
 * in-memory lookups.
 */
package ru.ixviria.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.collection.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ru.ixviria.common.ProjectRelations;

public class ImageHelper {

	private static LruCache<String, Bitmap> memoryCache;

	private static DiskLruCache diskCache;
	/**
	 * 50 MiB limit passed to DiskLruCache.openCache.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 50;

	static Resources res;

	/**
	 * Reads the asset fully into memory, then decodes it with Utils.getOptions(); a missing asset
	 * or read error yields null.
	 */
	public static Bitmap GetAssetsImage(String resFileName) {

		try {

			BufferedInputStream input = new BufferedInputStream(ReaderApplication.Self().getAssets().open(resFileName), 8192);

			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			BufferedOutputStream output = new BufferedOutputStream(ostream, 8192);
			HttpJob.IoUtils.copy(input, output);
			output.flush();

			byte[] bytes = ostream.toByteArray();
			output.close();

			ostream.close();

			input.close();

			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, Utils.getOptions());

		} catch (IOException ignored) {
		}

		return null;
	}

	/**
	 * Callbacks for Load: post may replace the bitmap before display and is told whether the view
	 * has since been re-tagged; onError runs when nothing can be shown; onTry runs when the user
	 * taps to retry.
	 */
	public static interface OnBitmapLoaded {
		public Bitmap post(ImageView view, Bitmap bitmap, boolean updating);

		public void onError();

		public void onTry();

	}

	public static boolean isDownloadImage() {
		return ProjectRelations.isDownloadImage();
	}

	/**
	 * File names being loaded right now, guarded by synchronizing on the list itself.
	 */
	static ArrayList<String> list_in_job = new ArrayList<String>();

	/**
	 * The runnable's initializer touches the view as soon as it is built, so Load must be called
	 * on the UI thread.
	 */
	public static void Load(final ImageView imageView, final String uri, final OnBitmapLoaded event, final View.OnClickListener on_error_lisnter_for_imageView, final Integer placeholder) {

		ThreadTransanction.ThreadRunnable<Bitmap> o = new ThreadTransanction.ThreadRunnable<Bitmap>() {
			// Random id in 0..9999. A newer Load on the same view overwrites the tag, and this
			// request then returns null in run and skips display in result.
			final int requestId = (int) (Math.random() * 10000);

			{
				imageView.setTag(requestId);
				imageView.setVisibility(View.VISIBLE);

				if (placeholder != null) {
					imageView.setBackgroundColor(0x10000000);
					imageView.setImageResource(placeholder);
				}
			}

			boolean allow_download = false;

			@Override
			public Bitmap run() {
				// A tag that is null or not an Integer becomes MAX_VALUE, which never equals
				// requestId, so the request counts as stale.
				Integer current_request_id = Integer.MAX_VALUE;
				try {
					current_request_id = (Integer) imageView.getTag();
				} catch (Exception e) {
				}
				if (current_request_id == null) {
					current_request_id = Integer.MAX_VALUE;
				}

				if (requestId == current_request_id) {
					{
						// Loads when downloads are enabled, when the image is already on disk, or
						// after a tap-to-retry set allow_download; otherwise null, which leads to
						// the placeholder branch in result.
						if (!ImageHelper.isDownloadImage() && ImageHelper.IsExist(uri) || ImageHelper.isDownloadImage() || allow_download) {
							return ImageHelper.LoadImage(uri);
						} else {
							return null;
						}
					}
				} else {
					return null;
				}
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus status, Bitmap bitmap) {

				Integer current_request_id = Integer.MAX_VALUE;
				try {
					current_request_id = (Integer) imageView.getTag();
				} catch (Exception e) {
				}
				if (current_request_id == null) {
					current_request_id = Integer.MAX_VALUE;
				}

				if (event != null && imageView != null && bitmap != null) {
					// updating is true when the view now carries another request's tag.
					bitmap = event.post(imageView, bitmap, requestId != current_request_id);
				}

				// Shows the bitmap only if this request is still current, and clears the
				// placeholder tint.
				if (imageView != null && bitmap != null && requestId == current_request_id) {

					imageView.setClickable(false);
					imageView.setImageBitmap(bitmap);
					if (on_error_lisnter_for_imageView != null) {
						imageView.setOnClickListener(on_error_lisnter_for_imageView);
					}
					imageView.setBackgroundColor(0);
					imageView.invalidate();

					// Fades in over 600 ms when the OS version from Utils is above 10 and
					// Vova.IS_ANIM_IMAGEVIEW is set.
					if (Utils.getOsVersion() > 10 && Vova.IS_ANIM_IMAGEVIEW) {
						imageView.clearAnimation();
						AlphaAnimation a = new AlphaAnimation(0.00f, 1.00f);

						// Set Duration
						a.setDuration(600);
						// Set Animation for ImageView
						imageView.startAnimation(a);
					}

				} else if (imageView != null && requestId == current_request_id) {

					// Reached for a current request when run gave no bitmap or post returned null.
					// It shows the project placeholder and makes the view tappable to retry.
					if (event != null) {
						event.onError();
					}
					imageView.setImageDrawable(ProjectRelations.getPlaceholder());

					final ThreadTransanction.ThreadRunnable callback_this = this;
					imageView.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							if (event != null) {
								event.onTry();
							}
							// The retry re-runs this same runnable with allow_download set, so run
							// loads even with downloads off. requestId is unchanged, so the retry
							// stays current unless another Load re-tagged the view.
							allow_download = true;
							if (placeholder != null) {
								imageView.setBackgroundColor(0x10000000);
								imageView.setImageResource(placeholder);
							}
							ThreadTransanction.execute_http("Get image " + uri, callback_this);

						}
					});
				}
			}
		};
		ThreadTransanction.execute_http("Get image " + uri, o);

	}

	public static void Init() {

		// Trims the disk cache off the calling thread with flushCache(5), the same call Clean
		// makes with a caller-given day count.
		ThreadTransanction.execute("", new ThreadTransanction.ThreadRunnable<Object>() {

			@Override
			public Object run() {

				ImageHelper.mDiskCache().flushCache(5);
				return null;
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus status, Object funk) {

			}

		});

	}

	public static Bitmap AssetsCashe(String url) {
		try {
			Bitmap bitmap = ImageHelper.GetAssetsImage("images/" + getFileName(url));
			return bitmap;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Only a network result is written to disk; disk and asset hits are returned as they are. The
	 * claimed name is released on both the normal path and the exception path.
	 */
	public static Bitmap LoadImage(String url) {

		try {

			final String fileName = getFileName(url);

			// Loops until no other thread holds this name, then claims it under the lock; a second
			// caller for the same URL waits and then finds the disk copy.
			while (true) {
				synchronized (list_in_job) {
					if (!list_in_job.contains(fileName)) {
						list_in_job.add(fileName);
						break;
					}
				}
			}

			Bitmap bitmap = null;
			try {
				// A disk read error is treated as a miss.
				bitmap = mDiskCache().get(fileName);
			} catch (Exception e) {
			}
			
			if (bitmap == null) {
				bitmap = AssetsCashe(url);
			}

			if (bitmap == null) {
				bitmap = DownloadImage(url);
				DiskLruCache cache = mDiskCache();
				if (bitmap != null && cache != null) {
					cache.put(fileName, bitmap);
				}
			}

			synchronized (list_in_job) {
				list_in_job.remove(fileName);
			}

			return bitmap;

		} catch (Exception e) {

			final String fileName = getFileName(url);
			synchronized (list_in_job) {
				if (list_in_job.contains(fileName)) {
					list_in_job.remove(fileName);
				}
			}

			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns true if the image is loading now or already on disk. Otherwise it registers the URL
	 * with putLink and returns that call's result; a null url or an exception gives false.
	 */
	public static boolean LoadImageIfNeed(String url) {
		if (url == null) {
			return false;
		}
		final String fileName;
		try {
			fileName = getFileName(url);
			synchronized (list_in_job) {
				if (list_in_job.contains(fileName)) {
					return true;
				}
			}

			if (mDiskCache().containsKey(fileName)) {
				return true;
			}

			return mDiskCache().putLink(fileName, url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns null when the download fails, since a null buffer makes buffer.length throw, which
	 * is caught and logged; decodeByteArray also returns null for data it cannot decode.
	 */
	public static Bitmap DownloadImage(String url) {

		byte[] buffer = null;
		InputStream inputStream = null;
		Bitmap bitmap = null;

		try {
			buffer = HttpLoader.GetBytes(url);
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, Utils.getOptions());
		} catch (Exception e) {
			e.printStackTrace();
			ThreadTransanction.BAssert.log("" + url);
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	private static String mFolderPath = null;

	/**
	 * Creates the images folder on every call and opens the cache once. If openCache throws, it
	 * returns null and tries again on the next call.
	 */
	public static DiskLruCache mDiskCache() {

		File cacheDir = new File(Vova.DB_EXTERNAL_PATH() + "images/");

		try {
			cacheDir.mkdirs();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (diskCache == null) {
			try {
				diskCache = DiskLruCache.openCache(ReaderApplication.Self(), cacheDir, DISK_CACHE_SIZE);
			} catch (Exception e) {
			}
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}
		return diskCache;
	}

	/**
	 * Uses getLargeMemoryClass when the app requests a large heap on API 11 or later. The memory
	 * class is in megabytes; for 128 the budget is 134217728 / 7 = 19173961 bytes.
	 */
	static int calculateMemoryCacheSize(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
		int memoryClass = activityManager.getMemoryClass();
		if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			memoryClass = activityManager.getLargeMemoryClass();
		}
		// Target ~15% of the available heap.
		return 1024 * 1024 * memoryClass / 7;

	}

	/**
	 * Drops the current cache and builds a new one sized from the current memory class.
	 */
	public static void newMemoryCache() {
		memoryCache = null;
		mMemoryCache();
	}

	public static LruCache<String, Bitmap> mMemoryCache() {

		// Created on first use with the byte budget from calculateMemoryCacheSize.
		if (memoryCache == null) {
			int memoryCacheSize = calculateMemoryCacheSize(ReaderApplication.Self());

			memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in bytes rather than number
					// of items.
					return API8.getSizeInBytes(bitmap);
				}
			};
		}
		return memoryCache;
	}

	/**
	 * 将图片放入缓存
	 *
	 * @param file_name
	 *            key
	 * @param img
	 *            bitmap
	 */
	public static void addBitmapToMemoryCache(String file_name, Bitmap img) {
		mMemoryCache().put(file_name, img);
	}

	/**
	 * 从缓存中取出图片
	 *
	 * @param file_name
	 *            key
	 * @return bitmap
	 */
	public static Bitmap getBitmapFromMemCache(String file_name) {
		Bitmap bitmap = mMemoryCache().get(file_name);
		// Evicts a recycled or zero-sized bitmap and reports it as a miss.
		if (bitmap != null && (bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)) {
			bitmap = null;
			mMemoryCache().remove(file_name);
		}
		return bitmap;
	}

	public static void removeBitmapFromMemCache(String file_name) {
		mMemoryCache().remove(file_name);
	}

	public static String GetFullPath() {
		return "file://" + Vova.DB_EXTERNAL_PATH() + getArticleFolderPath() + "/";
	}

	public static boolean IsExist(String url) {
		DiskLruCache cache = mDiskCache();
		return cache != null && cache.containsKey(getFileName(url));
	}

	/**
	 * This key names entries in the disk cache, the assets folder and the downloader. If hashing
	 * throws, it falls back to the decimal String.hashCode of the link, which can be negative.
	 */
	public static String getFileName(String link) {
		try {
			return FileDownloader.makeSHA1Hash(link);
		} catch (Exception e1) {
			e1.printStackTrace();
			return "" + link.hashCode();
		}
	}

	public static String getArticleFolderPath() {
		if (mFolderPath == null) {
			mFolderPath = "images";
		}
		return mFolderPath;
	}

	public static void ClearAll() {
		// Drops the instance after clearing so the next mDiskCache call reopens the cache.
		mDiskCache().clearCache();
		diskCache = null;
	}

	public static void Clean(int days) {

		mDiskCache().flushCache(days);
		diskCache = null;
	}
}

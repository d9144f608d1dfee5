package com.il;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import ru.ixviria.common.ProjectRelations;
import ru.ixviria.main.FileDownloader;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Vova;

/**
 * Image loader: an image is downloaded once into a file cache (FolderFile), decoded by ILFileReader
 * on the http pool and handed to the request's callbacks on the main thread; optionally kept in memory.
 */
public class IL {
	public interface IBitmapCallback {
		void onPost(DataIL conf, Bitmap bitmap);
	}

	public interface IErrorCallback {
		void onPost(DataIL conf);
	}

	/** One request. */
	public static class DataIL {
		public String url;
		public IBitmapCallback bitmapCallback;
		public IErrorCallback errorCallback;
		public boolean noAlpha;
		public boolean toMemCache;
		public boolean needResizeCache = true;
		public int max = com.my.Utils.MAX;
	}

	/** Settings shared by the requests a view makes. */
	public static class DataILCreator {
		boolean noAlpha;
		boolean inMemory;

		public static DataILCreator create() {
			return new DataILCreator();
		}

		public DataILCreator setNoAlpha() {
			noAlpha = true;
			return this;
		}

		public DataILCreator isInMemory(boolean in_memory) {
			inMemory = in_memory;
			return this;
		}

		public DataIL get(String url) {
			DataIL d = new DataIL();
			d.url = url;
			d.noAlpha = noAlpha;
			d.toMemCache = inMemory;
			return d;
		}
	}

	static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static File FolderFile() {
		File folder = new File(Vova.DB_EXTERNAL_PATH() + "il/");
		folder.mkdirs();
		return folder;
	}

	public static void load(final DataIL conf) {
		final Bitmap cached = conf.toMemCache ? memory.get(conf.url) : null;
		if (cached != null) {
			if (conf.bitmapCallback != null) conf.bitmapCallback.onPost(conf, cached);
			return;
		}
		ThreadTransanction.execute_http("il " + conf.url, new ThreadTransanction.ThreadRunnable<Bitmap>() {
			@Override
			public Bitmap run() {
				File file = download(conf.url);
				if (file == null) return null;
				Bitmap bitmap = ILFileReader.readFile(file, conf);
				if (bitmap != null && conf.toMemCache) memory.put(conf.url, bitmap);
				return bitmap;
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus status, Bitmap bitmap) {
				if (bitmap == null) {
					if (conf.errorCallback != null) conf.errorCallback.onPost(conf);
				} else if (conf.bitmapCallback != null) {
					conf.bitmapCallback.onPost(conf, bitmap);
				}
			}
		});
	}

	/** Only fills the file cache. */
	public static void loadBackground(final DataIL conf) {
		ThreadTransanction.execute_http("il background " + conf.url, new ThreadTransanction.ThreadRunnable<File>() {
			@Override
			public File run() {
				return download(conf.url);
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus status, File file) {
			}
		});
	}

	/** The cached file of the url, downloaded first if missing; null on failure. */
	static File download(String url) {
		File file, part = null;
		try {
			file = new File(FolderFile(), FileDownloader.makeSHA1Hash(url));
			if (file.exists()) return file;
			Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
					.addHeader("User-Agent", ProjectRelations.getUserAgent()).build()).execute();
			if (!response.isSuccessful()) {
				response.body().close();
				return null;
			}
			part = File.createTempFile(file.getName(), ".part", file.getParentFile());
			InputStream in = response.body().byteStream();
			FileOutputStream out = new FileOutputStream(part);
			try {
				IOUtils.copy(in, out);
			} finally {
				IOUtils.closeQuietly(in);
				out.close();
			}
			return part.renameTo(file) ? file : null;
		} catch (Exception e) {
			e.printStackTrace();
			if (part != null) part.delete();
			return null;
		}
	}
}

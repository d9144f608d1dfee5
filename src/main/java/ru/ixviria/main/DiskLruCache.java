/*
 * Keeps files in one directory on disk, keyed by strings that are URL-encoded into file names, and
 * tracks them in an access-ordered map plus a running byte total. Writers (putLink,
 * putLinkWithResult, put with a Bitmap) first call IsAvailable, which compares that total and free
 * space on the data partition against limits and may schedule a background purge of old files.
 * They then claim the key in active_keys, write the file, register it through keyValid or the
 * private put, and release the key. Readers use get and containsKey, which re-sync the map with
 * the files actually on disk.
 */
package ru.ixviria.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple disk cache for bitmaps and downloaded files.
 */
public class DiskLruCache {

	private static final String TAG = "DiskLruCache";

	private static final String CACHE_FILENAME_PREFIX = "";

	private static final int MAX_REMOVALS = 20;
	private static final int INITIAL_CAPACITY = 32;
	private static final float LOAD_FACTOR = 0.75f;

	private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(CACHE_FILENAME_PREFIX);
		}
	};

	private final File mCacheDir;
	private int cacheSize = 0;
	/**
	 * Running estimate in bytes. It is raised by the constructor's scan and by the private put,
	 * lowered when old files are purged, and reset to 0 by clearCache.
	 */
	private long cacheByteSize = 0;
	private long maxCacheByteSize = 1024 * 1024 * 50; // 50MB default
	/**
	 * The true flag gives access order, so each lookup moves a key to the end. Values are absolute
	 * file paths.
	 */
	private final Map<String, String> mLinkedHashMap = Collections.synchronizedMap(new LinkedHashMap<String, String>(
			INITIAL_CAPACITY, LOAD_FACTOR, true));
	
	/**
	 * Minimum free bytes on the data partition below which IsAvailable refuses writes.
	 */
	int min_free_memory = 1024 * 1024 * 30; // 30Mb
	
	/**
	 * Set inside the background purge once it starts, after which IsAvailable stops scheduling
	 * more purges for this instance.
	 */
	boolean is_clear_above_day = false;
	
	/**
	 * Keys with a write in progress. They are changed only under its own lock through claimKey and
	 * releaseKey.
	 */
	ArrayList<String> active_keys = new ArrayList<String>();

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		maxCacheByteSize = maxByteSize;
		// The directory size is added in the background, so cacheByteSize reads low until this
		// task finishes.
		ThreadTransanction.execute(CACHE_FILENAME_PREFIX, new ThreadTransanction.ThreadRunnable<Object>() {
			@Override
			public Object run() {
				cacheByteSize += fileSizeDirectory(mCacheDir);
				return null;
			}
			@Override
			public void result(ThreadTransanction.ThreadStatus status, Object result) {
				
			}
		});
	}

	public String GetPath(){
		return mCacheDir.getPath();
	}
	
	/**
	 * Used to fetch an instance of DiskLruCache.
	 * 
	 * @param context
	 * @param cacheDir
	 * @param maxByteSize
	 * @return
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {

		// mkdir creates only the last level, so the parent directory must already exist.
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}
		try {
			return new DiskLruCache(cacheDir, maxByteSize);
		} catch (Exception exc) {
			return null;
		}
	}

	public String GetFilePath(String k) {
		return createFilePath(mCacheDir, k);
	}
	
	/**
	 * Brings the map in line with the disk: it adds an entry and its length for a file that exists
	 * but is not mapped, and drops the entry for a file that is gone.
	 */
	private void keyValid(String k){
		String path = createFilePath(k);
		if (new File(path).exists()){
			if (!mLinkedHashMap.containsKey(k))
				put(k, path);
		}else if (mLinkedHashMap.containsKey(k))
			mLinkedHashMap.remove(k);
	}

	private boolean claimKey(String k) {
		// The check and the add happen under one lock, so only one caller can claim a key at a
		// time.
		synchronized (active_keys) {
			if (active_keys.contains(k))
				return false;
			active_keys.add(k);
			return true;
		}
	}

	private void releaseKey(String k) {
		synchronized (active_keys) {
			active_keys.remove(k);
		}
	}
	
	boolean IsAvailable(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        
        long cache = this.cacheByteSize;
        // For example, 10,000 free blocks of 4096 bytes give 40,960,000 bytes, which is above the
        // 31,457,280-byte minimum.
        long available = availableBlocks * blockSize;
        ThreadTransanction.BAssert.log("cacheByteSize = " + cache + "; available = " + available + ";");
		
        // When either limit is hit, the write is refused even though a purge of files older than
        // one day is queued.
        if (this.cacheByteSize > this.maxCacheByteSize || available < min_free_memory){
        	if (!is_clear_above_day){
        		ThreadTransanction.execute_http(CACHE_FILENAME_PREFIX, new ThreadTransanction.ThreadRunnable<Object>() {
        			@Override
					public Object run() {
        				is_clear_above_day = true;
						flushCache(1);
						return null;
					}
					@Override
					public void result(ThreadTransanction.ThreadStatus status, Object result) {
						
					}
				});
        	}
        	return false;
        }
        return true;
	}
	
	public boolean putLink(String k, String url) {
		if (!IsAvailable())
			return false;
		// This unlocked check is only an early exit; claimKey below decides who writes.
		if (active_keys.contains(k))
			return false;
		
		boolean result = false;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try{
			if (!claimKey(k))
				return false;
            URL uri = new URL(url);
            URLConnection ucon = uri.openConnection();
            ucon.setConnectTimeout(Utils.getConnectTimeout());
            ucon.setReadTimeout(Utils.getReadTimeout());
            ucon.setRequestProperty("User-Agent", Utils.getUserAgent());
            ucon.connect();
            bis = new BufferedInputStream(ucon.getInputStream(), 8192);
            bos = new BufferedOutputStream(new FileOutputStream(new File(createFilePath(k))), 8192);
            
            HttpJob.IoUtils.copy2(bis, bos);
            bos.flush();
            bos.close();
            
            bis.close();
            // keyValid runs before releaseKey, so containsKey does not see the file as finished
            // until it is registered.
            keyValid(k);
            releaseKey(k);
            result = true;
		} catch (Exception ex) {
       		ex.printStackTrace();
       		// On any failure the partial file is deleted and keyValid drops any map entry for it
       		// before the key is freed.
       		if (bis != null) {
       			try {
       				bis.close();
       			} catch (IOException e) {
       				e.printStackTrace();
       			}
       		}
       		if (bos != null) {
       			try {
       				bos.close();
       			} catch (IOException e) {
       				e.printStackTrace();
       			}
       		}
       		try {
       			File file = new File(createFilePath(k));
       			if (file.exists())
       				file.delete();
       			keyValid(k);
       		}catch (Exception e) {
				e.printStackTrace();
			}
			releaseKey(k);
       	}
		return result;
	}
	
	/**
	 * I/O errors are rethrown as RuntimeException so that the caller's catch can delete the
	 * partial file.
	 */
	private void WriteFile(String k, byte[] array){
		File file = new File(createFilePath(k));
		OutputStream out = null;
		try {
            out = new BufferedOutputStream(new FileOutputStream(file), 8192);
        } catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
        }
		try {
			out.write(array);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				out.close();
			} catch (IOException ignored) {
			}
			throw new RuntimeException(e);
		}
	}
	
	public byte[] putLinkWithResult(String k, String url) {
		if (!IsAvailable())
			return null;
		if (active_keys.contains(k))
			return null;
		
		try{
			// The whole body is downloaded into memory before the key is claimed, so nothing is
			// written when the download returns null.
			byte[] bytes = VovaFast.BytesFromUrl(url);
			if (bytes == null)
				return null;
			if (!claimKey(k))
				return null;
			try {
				WriteFile(k, bytes);
			} finally {
				// The key is released even when WriteFile throws; the outer catch then removes the
				// file.
				releaseKey(k);
			}
            keyValid(k);
            return bytes;
		} catch (Exception ex) {
       		ex.printStackTrace();
       		try {
       			File file = new File(createFilePath(k));
       			if (file.exists())
       				file.delete();
       			keyValid(k);
       		}catch (Exception e) {
				e.printStackTrace();
			}
       	}
		return null;
	}

	/**
	 * Used to cache a bitmap on disk.
	 * 
	 * @param k
	 * @param bitmap
	 */
	public void put(String k, Bitmap bitmap) {
		if (!IsAvailable())
			return;
		if (active_keys.contains(k))
			return;
		
		// Holding the map's lock keeps the null check and the write together, so two put calls
		// cannot both write one key.
		synchronized (mLinkedHashMap) {
			if (mLinkedHashMap.get(k) == null) {
				try {
					final String file = createFilePath(mCacheDir, k);
					if (!claimKey(k))
						return;
					// The file is registered only when compress reports success.
					if (writeBitmapToFile(bitmap, file))
						put(k, file);
					releaseKey(k);
				} catch (final FileNotFoundException e) {
					Log.e(TAG, "Error in put: " + e.getMessage());
				} catch (final IOException e) {
					Log.e(TAG, "Error in put: " + e.getMessage());
				}
			}
		}
	}

	private void put(String k, String file) {
		mLinkedHashMap.put(k, file);
		// cacheSize mirrors the map's entry count, and the file's current length is added to the
		// byte total.
		cacheSize = mLinkedHashMap.size();
		cacheByteSize += new File(file).length();
	}

	public void flushCache(int days) {
		try{
			// Deletes directories beside the cache folder whose names contain "images" but are not
			// exactly "images": "images_old" is removed and "images" is kept.
			File dir = this.mCacheDir.getParentFile();
			
			File[] files = dir.listFiles();
			for(int i=0; i<files.length; i++){
				if (files[i].isDirectory() && files[i].getName().contains("images") && !files[i].getName().equals("images")){
					try{
						deleteDirectory(files[i]);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		deleteOldInDirectory(days, mCacheDir);
	}

	private boolean deleteOldInDirectory(int days, File dir) {
		if (dir.exists()) {
			ThreadTransanction.BAssert.log("Flush image cache");
			File[] files = dir.listFiles();
			// Cutoff time: a file whose last-modified time is earlier than this is removed.
			Long time = Vova.DateUtil.MinusDays(days).getTime();
			if (files == null)
				return true;
			for (int i = 0; i < files.length; i++) {
				try{
					if (time > files[i].lastModified()) {
						ThreadTransanction.BAssert.log("Delete " + files[i].getName());
						this.cacheByteSize -= files[i].length();
						// Each file is renamed with the current milliseconds appended before it is
						// deleted, so its original name is gone first. Map entries are not touched
						// here; keyValid drops them later when the file is missing.
						File to = new File(files[i].getPath() + System.currentTimeMillis());
						files[i].renameTo(to);
						to.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Decodes a bitmap from the file at the given path.
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap decodeFile(String path){
		File file = new File(path);
		if (file.exists()){
			BufferedInputStream bis = null;
    		try {
				bis = new BufferedInputStream(new FileInputStream(file), 8192);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				
			}
    		try{
    			return BitmapFactory.decodeStream(bis);
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	} finally {
        		if (bis != null) {
        			try {
        				bis.close();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        		}
        	}
		}
		return null;
	}
	
	/**
	 * Locks this instance rather than the map, so it does not exclude put(Bitmap).
	 */
	public synchronized Bitmap get(String k) {
		keyValid(k);
		// keyValid has just synced the entry, so this mostly confirms that the file exists and is
		// not being written.
		if (containsKey(k)){
			return BitmapFactory.decodeFile(createFilePath(k), Utils.getOptions());
		}
		return null;
	}

	/**
	 * Checks if a specific key exist in the cache.
	 * 
	 * @param k
	 * @return
	 */
	public boolean containsKey(String k) {

		// If the key exists in our LinkedHashMap return true
		if (mLinkedHashMap.containsKey(k)) {
			return true;
		}

		// A key being written reports false, so a half-written file is not treated as cached.
		if (active_keys.contains(k))
			return false;
		
		// Otherwise check if the file exists and if it does re-add it to the
		// LinkedHashMap
		final String file = createFilePath(mCacheDir, k);
		if ((new File(file)).exists()) {
			put(k, file);
			return true;
		}
		
		return false;
	}

	public void clearCache() {
		// Runs in the background: the folder is renamed to a timestamped name, deleted, and
		// recreated empty. The map is cleared both before and after.
		ThreadTransanction.execute_http("Clear all images", new ThreadTransanction.ThreadRunnable<Object>() {
			@Override
			public Object run() {
				mLinkedHashMap.clear();
				File to = new File(mCacheDir.getPath() + System.currentTimeMillis());
				mCacheDir.renameTo(to);
				deleteDirectory(to);
				mCacheDir.mkdir();
				mLinkedHashMap.clear();
				cacheByteSize = 0;
				return null;
			}
			@Override
			public void result(ThreadTransanction.ThreadStatus status, Object result) {
				
			}
		});
	}

	/**
	 * Returns the cache directory on external storage if mounted, otherwise in
	 * the application cache.
	 * 
	 * @param context
	 * @param uniqueName
	 * @return
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		// When external storage is mounted, the path is Vova.DB_EXTERNAL_PATH() + "images/" +
		// separator + uniqueName; otherwise it is the app's internal cache folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			cachePath = Vova.DB_EXTERNAL_PATH() + "images/";
		else
			cachePath = context.getCacheDir().getPath();
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Sums only the files directly inside the folder; subfolders are not counted, and an exception
	 * returns whatever was summed so far.
	 */
	private long fileSizeDirectory(File file) {
		File[] files;
		long size = 0;
		try {
			if (file.exists()) {
				files = file.listFiles();
				if (files == null)
					return 0;
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						size += files[i].length();
					}
				}
			}
		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * Recursive method to delete cached files
	 * 
	 * @param file
	 */
	private boolean deleteDirectory(File file) {
		// Goes depth-first, renaming each entry before deleting it; the result is only whether the
		// folder itself was deleted.
		File[] files;
		if (file.exists()) {
			files = file.listFiles();
			if (files == null)
				return true;
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					try {
						File to = new File(files[i].getPath() + System.currentTimeMillis());
						files[i].renameTo(to);
						deleteDirectory(to);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						File to = new File(files[i].getPath() + System.currentTimeMillis());
						files[i].renameTo(to);
						to.delete();
						ThreadTransanction.BAssert.log("delete file " + to.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The directory is now empty so delete it
		return file.delete();
	}

	/**
	 * Builds the cache file path for a key by URL-encoding it.
	 * 
	 * @param k
	 *            The key used to store the file
	 * @return The file path in the cache directory
	 */
	public static String createFilePath(File cacheDir, String k) {
		String cacheKey;
		try {
			// Asterisks are removed and the rest is URL-encoded, so "a*b/c d" becomes "ab%2Fc+d"
			// and every key maps to a single file name with no subfolders.
			cacheKey = cacheDir.getAbsolutePath() + File.separator + URLEncoder.encode(k.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			cacheKey = null;
			Log.e(TAG, "createFilePath - " + e);
		}
		return cacheKey;
	}

	/**
	 * The file of key k in this cache's folder, the same path put(Bitmap) and containsKey use.
	 */
	public String createFilePath(String k) {
		return createFilePath(mCacheDir, k);
	}
	/**
	 * The default Bitmap Compress format
	 */
	public static Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;

	/**
	 * The default Bitmap Compress quality
	 */
	public static int mCompressQuality = 70;

	/**
	 * Both fields are static, so the new format and quality apply to every instance.
	 */
	public void setCompressParams(Bitmap.CompressFormat compressFormat, int quality) {
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
	}

	/**
	 * Used to write a bitmap to the disk cache.
	 * 
	 * @param bitmap
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private boolean writeBitmapToFile(Bitmap bitmap, String file) throws IOException, FileNotFoundException {
		// Returns what compress reports. On an exception it deletes the file and returns false,
		// and an IOException from the final close still reaches the caller.
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file), 8192);
			return bitmap.compress(mCompressFormat, mCompressQuality, out);
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				new File(file).delete();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return false;
	}

}

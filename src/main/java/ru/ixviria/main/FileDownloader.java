/*
 * Downloads URLs into one folder under the app's external storage path and keeps a persisted list
 * of known downloads with a done flag and a priority flag; the list is saved through a
 * SettingHelper setting whose writes are deferred. DownloadFile puts an entry at the head of an
 * in-memory queue, and DownloadFileBackground adds one at the tail as non-priority. Refresh starts
 * queued entries while the count of running downloads in map_downloading is below MAX, and a
 * non-priority head may start only below MAX_BACKGROUND. Download raises a start event and runs
 * getDataSource through ThreadTransanction; its result callback frees the slot, updates or drops
 * the entry and raises an end or error event. handle turns those two events back into Refresh, so
 * the queue keeps moving. By default files are named by the SHA1 hex of the URL plus "0", and
 * cleanup removes files by age, by absence from a list, or during ValidAll.
 */
package ru.ixviria.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.AgeFileFilter;

import ru.ixviria.common.ProjectRelations;

public class FileDownloader implements SettingHelper.IBinder {

	/**
	 * Shared by every instance, unlike the per-folder ids; when handle receives it and
	 * is_delete_on_closing_up is true, ValidAll runs.
	 */
	public static Integer EVENT_DOWNLOAD_VALIDALL = 7223552;

	/**
	 * When true, getDataSource decodes the response into a bitmap and writes it as PNG or JPEG
	 * instead of streaming the raw bytes.
	 */
	public boolean is_imagedownloader = false;

	/**
	 * An entry's identity is its hash, the url's String.hashCode; equals compares only that, so
	 * contains, remove and removeAll on lists of entries match by hash.
	 */
	public static class DataDownload implements Serializable, Externalizable {
		private static final long serialVersionUID = 2752363513235665758L;

		public String url;
		public int hash;
		/**
		 * True once the file has been fully fetched; it is set by DownloadSync or by the download
		 * callback and persisted.
		 */
		public boolean status = false;
		/**
		 * Defaults to true; DownloadFileBackground clears it, and Refresh uses it to choose
		 * between the MAX and MAX_BACKGROUND limits.
		 */
		public boolean is_priority = true;

		public int getHash() {
			return hash;
		}

        /**
         * Not serialized; it forces a new download even when status is true, and GetDownload
         * copies it from the caller's probe object onto the stored entry.
         */
        public boolean is_need_update = false;

        public boolean IsOk() { return status; }
        public boolean IsNotDownloaded() { return !status; }

        public DataDownload(){}

        public DataDownload(String url){
            this.url = url;
            hash = url.hashCode();
        }

		@Override
		public void readExternal(ObjectInput arg0) throws IOException,
				ClassNotFoundException {
			// Fields are read in the order writeExternal writes them, and hash is recomputed from
			// url rather than stored.
			url = arg0.readUTF();
			hash = url.hashCode();
			status = arg0.readBoolean();
			is_priority = arg0.readBoolean();
		}

		@Override
		public void writeExternal(ObjectOutput arg0) throws IOException {
			arg0.writeUTF(url);
			arg0.writeBoolean(status);
			arg0.writeBoolean(is_priority);
		}

		@Override
		public boolean equals(Object data){
            return data instanceof DataDownload && hash == ((DataDownload)data).hash;
		}
	}

	/**
	 * Maps hash to percent done for each running download; its size is the running count that
	 * Refresh compares with MAX. Download puts 0, the transfer loop updates it, and the callback
	 * removes it.
	 */
	HashMap<Integer, Integer> map_downloading = new HashMap<Integer, Integer>();

	public static class DataDownloads extends ArrayList<DataDownload>
			implements Serializable, Externalizable {

		private static final long serialVersionUID = 22523676215665758L;

		@Override
		public void readExternal(ObjectInput arg0) throws IOException,
				ClassNotFoundException {
			// No count is written, so records are read one after another for as long as the stream
			// reports bytes available.
			while (arg0.available() > 0) {
				DataDownload d = new DataDownload();
				d.readExternal(arg0);
				add(d);
			}
		}

		@Override
		public void writeExternal(ObjectOutput arg0) throws IOException {
			ListIterator<DataDownload> li = listIterator();
			while (li.hasNext()) {
                DataDownload d = li.next();
                d.writeExternal(arg0);
            }
		}
	}

	/**
	 * Pending queue, held only in memory; Refresh always takes index 0 first.
	 */
	ArrayList<DataDownload> list_downloads = new ArrayList<DataDownload>();
	/**
	 * Example with MAX 4 and MAX_BACKGROUND 2: with two downloads running, a priority head still
	 * starts but a non-priority head makes Refresh stop.
	 */
	Integer MAX = 4;
	Integer MAX_BACKGROUND = 2;

	boolean is_delete_on_closing_up = true;

	public void setDeleteOnClosing(boolean _is_delete_on_closing_up) {
		is_delete_on_closing_up = _is_delete_on_closing_up;
	}

	public Integer SETTING_DOWNLOADS;
	public Integer EVENT_DOWNLOAD_START;
	public Integer EVENT_DOWNLOAD_ERROR;
	public Integer EVENT_DOWNLOAD_END;

	public SettingHelper.SettingSingle<DataDownloads> DOWNLOADS;

	/**
	 * Builds lowercase hex, two digits per byte: adding 0x100 keeps a leading zero, so byte 0x0a
	 * gives "10a" and substring(1) gives "0a". The input bytes use the platform default charset.
	 */
	static public String makeSHA1Hash(String input)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.reset();
		md.update(input.getBytes());
		byte[] digest = md.digest();
		String result = "";
		for (int i = 0; i < digest.length; i++) {
			result += Integer.toString((digest[i] & 0xff) + 0x100, 16)
					.substring(1);
		}
		return result;
	}

	public void SetMaxThreads(Integer max) {
		MAX = max;
	}

	public void SetMaxThreadsBackground(Integer max) {
		MAX_BACKGROUND = max;
	}

	String folder;

	public interface IFileNameGetter {
		public String getFileName(DataDownload d);
	}

	HashMap<Integer, String> map_downloading_names = new HashMap<Integer, String>();

	/**
	 * Names are cached by hash; the fallback is the decimal hashCode. In both cases "0" is
	 * appended, and URLs whose hashes collide share one file name.
	 */
	public IFileNameGetter file_namer = new IFileNameGetter() {
		@Override
		public String getFileName(DataDownload d) {

			if (map_downloading_names.containsKey(d.getHash()))
				return map_downloading_names.get(d.getHash());

			String name = null;
			try {
				name = makeSHA1Hash(d.url);
			} catch (Exception e) {
				name = "" + d.url.hashCode();
			}
			map_downloading_names.put(d.getHash(), name + 0);
			return name + 0;
		}
	};

	File file_folder;

	String path_folder = null;

	/**
	 * Built on first use and cached, since folder is fixed in the constructor.
	 */
	public String GetFolderPath(){
		if (path_folder == null)
			path_folder = Vova.DB_EXTERNAL_PATH() + folder + "/";
		return path_folder;
	}

	public String GetPath(DataDownload d) {
		return GetFolderPath() + file_namer.getFileName(d);
	}

    public File GetFile(DataDownload d) {
        return new File(GetPath(d));
    }

	/**
	 * Creates the folder, derives the setting id from folder.hashCode with the three event ids at
	 * +1, +2 and +3, builds and loads the persisted list, and binds so that handle receives
	 * events.
	 */
	public FileDownloader(final String folder) {
		super();
		this.folder = folder;

		file_folder = new File(Vova.DB_EXTERNAL_PATH() + folder + "/");
		file_folder.mkdirs();

		SETTING_DOWNLOADS = folder.hashCode();

		ThreadTransanction.BAssert.log("FileDownloader " + SETTING_DOWNLOADS);

		EVENT_DOWNLOAD_START = SETTING_DOWNLOADS + 1;
		EVENT_DOWNLOAD_END = SETTING_DOWNLOADS + 2;
		EVENT_DOWNLOAD_ERROR = SETTING_DOWNLOADS + 3;
		SettingHelper.AddName(EVENT_DOWNLOAD_START, folder + " DOWNLOAD_START");
		SettingHelper.AddName(EVENT_DOWNLOAD_END, folder + " DOWNLOAD_END");
		SettingHelper.AddName(EVENT_DOWNLOAD_ERROR, folder + " DOWNLOAD_ERROR");

		DOWNLOADS = new SettingHelper.SettingSingle<DataDownloads>(
				SETTING_DOWNLOADS, new DataDownloads()) {

			Handler h;
			boolean is_saving_h = false;
			// Calls the base Save with the current value and skips the deferral below.
			private void SaveNow(){
				super.Save(super.Get());
			}

			// Saving is deferred and coalesced into one write per 10 seconds
			@Override
			public void Save(DataDownloads value) {
				// The value is updated at once so Get sees it; only the write waits.
				this.value = value;

				if (h == null)
					h = new  Handler(Looper.getMainLooper());

				// While a write is pending, later calls only replace value, and the posted
				// runnable writes whatever value holds after 10 seconds. The flag is reset even if
				// that write throws.
				if (is_saving_h == false) {
					is_saving_h = true;
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								SaveNow();
							} catch (Exception e){
								e.printStackTrace();
							}
							is_saving_h = false;
						}
					}, 10000);
				}
			}
		};
		// The persisted list is stored GZIP-compressed.
		DOWNLOADS.setGZIP(true);
		SettingHelper.AddName(SETTING_DOWNLOADS, folder
				+ " DOWNLOADS_SETTING");
		// Forces the saved list to load now; the queue below starts empty, so unfinished entries
		// from an earlier run are not queued again here.
		DOWNLOADS.Get();
		list_downloads = new ArrayList<DataDownload>();

		SettingHelper.Bind(this);
	}

	public boolean IsFileExist(String url) {
		return IsFileExist(new DataDownload(url));
	}

	/**
	 * Linear scan by hash; the first matching entry decides the result, and any exception during
	 * the scan gives false.
	 */
	public boolean IsFileExist(DataDownload what) {

		List<DataDownload> datas = DOWNLOADS.Get();
		int size = datas.size();
		try {
			for (int i = 0; i < size; i++) {
				DataDownload r = datas.get(i);
				if (what.hash == r.hash) {
					if (r.IsOk()) {
						return true;
					}
					return false;
				}

			}
		} catch (Exception e) {
		}

		return false;
	}

	public boolean IsFileDownloading(String url) {
		return IsFileDownloading(new DataDownload(url));
	}

	/**
	 * Counts as downloading if the entry is queued or has a running slot.
	 */
	public boolean IsFileDownloading(DataDownload d) {
		return list_downloads.contains(d) || map_downloading.containsKey(d.getHash());
	}

	/**
	 * GetDownload adds the entry if it is missing, so remove always has an object to remove; the
	 * file is deleted before the entry.
	 */
	public void Delete(DataDownload what) {
        DeleteFile(GetFile(what));

		DataDownload d = GetDownload(what);
		DOWNLOADS.Get().remove(d);

		DOWNLOADS.Save();
	}

	/**
	 * The file is renamed with a "_for_delete" suffix before it is deleted; neither the rename
	 * result nor the delete result is checked.
	 */
	public void DeleteFile(File file) {
		try {
			ThreadTransanction.BAssert.log("delete file " + file.getName());

			File d = new File(file.getPath() + "_for_delete");
			file.renameTo(d);
			try {
				d.delete();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void DeleteAll(ArrayList<String> al_urls) {

		for (String s : al_urls) {
			Delete(new DataDownload(s));
		}
	}

	/**
	 * Files for the given URLs and their "_temp" files are kept; every other file and every
	 * subdirectory in the folder is deleted.
	 */
	public void DeleteUnusedUrls(ArrayList<String> al_urls) {

		ArrayList<DataDownload> al = new ArrayList<DataDownload>();
		for (String s : al_urls) {
			DataDownload d = new DataDownload(s);
			al.add(d);
		}

		DeleteUnused(al);
	}

	/**
	 * Passes whatever Get returns after Clear to DeleteUnused; when that list is empty, every file
	 * and subdirectory in the folder is deleted.
	 */
	public void DeleteAll() {
		DOWNLOADS.Clear();
		DeleteUnused(DOWNLOADS.Get());
	}

	/**
	 * Null makes ValidAll use 10 days.
	 */
	Integer days_old = null;

	public void setDaysOld(Integer days_old) {
		this.days_old = days_old;
	}

	public void DeleteOld(int days) {

		// The 24L makes the product a long; for example, 10 days gives 864,000,000 ms before now.
		Date oldest = new Date(new Date().getTime() - (days * 24L * 60 * 60 * 1000));

		// AgeFileFilter(oldest) accepts entries last modified at or before the cutoff; used as the
		// directory filter too, it descends only into subdirectories that are themselves that old.
		Iterator<File> files = FileUtils.iterateFiles(new File(GetFolderPath()),
				new AgeFileFilter(oldest),
				new AgeFileFilter(oldest));

		while (files.hasNext()) {
			DeleteFile(files.next());
		}
	}


	/**
	 * Each kept name is paired with its "_temp" name, so a partial download in progress is not
	 * deleted. listFiles gives null if the folder is missing, and then nothing happens.
	 */
	public void DeleteUnused(List<DataDownload> new_list) {

		File[] f = file_folder.listFiles();

		ArrayList<String> al_file_names = new ArrayList<String>();

		for (DataDownload d : new_list) {
			al_file_names.add(file_namer.getFileName(d));
			al_file_names.add(file_namer.getFileName(d) + "_temp");
		}

		if (f != null) {
			for (int i = 0; i < f.length; i++) {
				if (f[i].isDirectory()) {
					try {
						deleteDirectory(f[i]);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					if (!(al_file_names.contains(f[i].getName()))) {
						try {
							DeleteFile(f[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the live percent while a download runs; otherwise 100 if status is true and 0 if
	 * not.
	 */
	public int GetFileDownloadProgress(DataDownload d_compared) {
		try {
			if (map_downloading.containsKey(d_compared.getHash())) {
				return map_downloading.get(d_compared.getHash());
			}
			return d_compared.IsOk() ? 100 : 0;
		} catch (Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	// Downloads the file and saves it; in image mode the bitmap is also put to ImageHelp.map_one_moment.
	// Returns null if nothing was downloaded.
	File getDataSource(DataDownload d) {

		String urlorg = d.url;
        String url = urlorg;

        // In image mode the URL is encoded only when ImageHelp.IS_ENCODE_URL is set, and the file
        // is written straight to its final path with no temp file.
        if (is_imagedownloader){

            if (ImageHelp.IS_ENCODE_URL){
                url = VovaUtils.encodeUrl(url);
            }

            Bitmap b = null;
            if (ImageHelp.IS_OLD_KIND_DOWNLOADING) {
                b = ImageHelper.DownloadImage(url);
            } else {

                if (ImageHelp.IS_BYTE_CACHEBLE) {

                    ThreadTransanction.BAssert.log("test 1");

                    // Raw bytes are cached under the original, unencoded URL before they are
                    // decoded.
                    byte[] ba = VovaFast.BytesFromUrl(url);
                    if (ba != null)
                        ByteCashe.Put(d.url, ba);

                    ThreadTransanction.BAssert.log("test 2");

                    if (ba != null)
                        b = BitmapFactory.decodeByteArray(ba, 0, ba.length, Utils.getOptions());

                    ThreadTransanction.BAssert.log("test 3");

                } else {
                    b = VovaFast.BitmapFromUrl(url);
                }
            }
            if (b != null) {
                // One factor is used for both sides, so the aspect ratio is kept; for example,
                // with a limit of 2048 a 4096x1024 bitmap gives factors 0.5 and 1, takes 0.5 and
                // becomes 2048x512.
                if (ImageHelp.IS_SCALE_IF_BIG) {

                    float _MAX = (float) com.my.Utils.MAX(ReaderApplication.Self());
                    float SCALE_WIDTH = 1;
                    float SCALE_HEIGHT = 1;
                    boolean IS_SCALE = false;
                    if (b.getWidth() > _MAX) {
                        SCALE_WIDTH = _MAX / b.getWidth();
                        IS_SCALE = true;
                    }

                    if (b.getHeight() > _MAX) {
                        SCALE_HEIGHT = _MAX / b.getHeight();
                        IS_SCALE = true;
                    }

                    float SCALE = Math.min(SCALE_WIDTH, SCALE_HEIGHT);

                    if (IS_SCALE) {
                        b = ImageHelp.getResizedBitmap(b, (int) (b.getWidth() * SCALE), (int) (b.getHeight() * SCALE));
                    }
                }

                if (b != null)
                    try {
                        ImageHelp.map_one_moment.put(d.getHash(), b);
                    } catch (Exception e) {
                    }

                File f = new File(GetPath(d));
                if (ImageHelp.IS_PNG)
                    VovaFast.BitmapPNGToFile(f, b);
                else
                    VovaFast.BitmapJPEGToFile(f, b);

                // Returns the file only if the write left it on disk; otherwise null, which the
                // callback treats as an error.
                if (f.exists())
                    return f;
            }
            return null;
        }

        // Outside image mode the URL is always encoded, and isNetworkUrl lets through only http
        // and https.
        url = VovaUtils.encodeUrl(urlorg);

		if (!URLUtil.isNetworkUrl(url))
			return null;

		InputStream input = null;
		BufferedOutputStream output = null;

		try {

			File f = new File(GetPath(d));

			// Download goes to a temp file that replaces the real one when complete
            File last = f;
			// The "_temp" suffix matches the names that DeleteUnused keeps.
			f = new File(GetPath(d) + "_temp");
			f.createNewFile();

			// Makes sure the base external directory exists; the per-folder directory is created
			// in the constructor.
			File folder = new File(Vova.DB_EXTERNAL_PATH());
			folder.mkdirs();

			long total = 0;
			long totalread = 0;
			byte data[] = new byte[8 * 1024];
			int count = 0;

			{

				OkHttpClient client = new OkHttpClient();

                client.setFollowRedirects(true);
                client.setFollowSslRedirects(true);
                client.setConnectTimeout(60, TimeUnit.SECONDS);

				Request request = new Request.Builder()
						.url(url)
                        .addHeader("User-Agent", ProjectRelations.getUserAgent())
						.build();

				Response response = client.newCall(request).execute();

				// On a non-success status code, an earlier complete copy is still returned if one
				// exists, so the entry stays marked as done.
				if (!response.isSuccessful()) {
					response.body().close();
					f.delete();
					return last.exists() ? last : null;
				}

				// contentLength is -1 when unknown; progress is then never recorded and the length
				// check below is skipped.
				total = response.body().contentLength();

				input = response.body().byteStream();
                input = new BufferedInputStream(input);

				// Status is cleared and saved before streaming, so an interrupted transfer is
				// never persisted as done.
				d.status = false;
				DOWNLOADS.Save();

				output = new BufferedOutputStream(new FileOutputStream(f),
						8192);

				while ((count = input.read(data, 0, data.length)) >= 0) {
					output.write(data, 0, count);
					totalread += count;
					try {
						synchronized (map_downloading) {
							// Example: total 200000 and totalread 50000 give 25.
							if (total > 0)
								map_downloading.put(d.getHash(),
										(int) (100.0f * totalread / total));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			input.close();
			input = null;

			output.close();
			output = null;

            // Incomplete download: drop the temp file, keep any previous copy
            if (!(total == -1 || total == f.length())) {

                try {
                    f.delete();
                } catch (Exception e){
                    e.printStackTrace();
                }

                if (last.exists()) {
                    return last;
                }

                return null;
            }

            // Apache Commons IO moveFile fails if the destination exists, so the old copy is
            // deleted first; any failure here falls to the catch and returns null.
            if (last.exists())
                last.delete();

            FileUtils.moveFile(f, last);
            f = last;

            return f;

		} catch (Exception e1) {
            // Streams are closed on any exception, and the temp file is left behind; the next
            // attempt truncates it when FileOutputStream opens it again.
            try {
                if (input != null)
                    input.close();
            } catch (Exception e2){
            }
            try {
                if (output != null)
                    output.close();
            } catch (Exception e2){
            }
			e1.printStackTrace();
		}

		return null;
	}

	/**
	 * Runs getDataSource on the calling thread, uses neither the queue nor the events, and returns
	 * the stored entry. On failure status stays false.
	 */
	public DataDownload DownloadSync(String urlorg) {

		DataDownload d = GetDownload(new DataDownload(urlorg));

		if (!d.IsOk() || d.is_need_update){
		File f2 = getDataSource(d);

		map_downloading.remove(d.getHash());

		if (f2 != null && f2.exists()) {
			d.status = true;
			DOWNLOADS.Save();
			}
		}

		return d;
	}

	/**
	 * Returns false if the file is already done and needs no update. An entry that is already
	 * queued keeps its place and its priority flag.
	 */
	public boolean DownloadFileBackground(DataDownload d_in) {
		DataDownload d = GetDownload(d_in);

		if (d.IsOk() && !d.is_need_update)
			return false;

		if (!(list_downloads.contains(d))) {
			list_downloads.add(d);
			d.is_priority = false;
		}

		Refresh();

		return true;
	}

	public boolean DownloadFile(String url) {
		return DownloadFile(new DataDownload(url));
	}

	public boolean DownloadFile(DataDownload d_in) {

        DataDownload d = GetDownload(d_in);

        if (d.IsOk() && !d.is_need_update)
            return false;

		// Moves the entry to the head of the queue and starts it if a slot is free.
		d.is_priority = true;

		// remove matches by hash, so any copy already in the queue is moved rather than
		// duplicated; true means queued, not started.
		list_downloads.remove(d);
		list_downloads.add(0, d);

		Refresh();

		return true;
	}

	/**
	 * When Download returns early for an entry that is already running or done, the running count
	 * does not grow but the queue shrinks, so the loop continues until the queue is empty or a
	 * limit is reached. Any exception ends the pass.
	 */
	protected void Refresh() {

		while (map_downloading.size() < MAX) {

			try {
				if (list_downloads.size() == 0)
					return;

				DataDownload d = list_downloads.get(0);
				if (d.is_priority == true) {
					list_downloads.remove(0);
					Download(d);
				} else if (map_downloading.size() < MAX_BACKGROUND) {
					list_downloads.remove(0);
					Download(d);
				} else
					return;
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Returns the stored entry with the same hash, or adds the caller's object and saves it.
	 * Callers must use the returned object, because status lives on the stored one.
	 */
	DataDownload GetDownload(DataDownload d) {

		DataDownload result = null;

		List<DataDownload> downloads = DOWNLOADS.Get();
		int size = downloads.size();

		try {
			for (int i = 0; i < size; i++) {
				DataDownload temp_result = downloads.get(i);
				if (temp_result.hash == d.hash) {
					result = temp_result;
                    result.is_need_update = d.is_need_update;
					return result;
				}

			}
		} catch (Exception e) {
		}

		DOWNLOADS.Get().add(d);
		DOWNLOADS.Save();

		return d;
	}

	/**
	 * The slot is taken synchronously so Refresh counts it at once; the start event and the
	 * transfer are posted to the main looper.
	 */
	void Download(final DataDownload d) {

		if (map_downloading.containsKey(d.getHash()))
			return;

        if (d.status && !d.is_need_update)
            return;

		map_downloading.put(d.getHash(), 0);

		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {

			@Override
			public void run() {

				SettingHelper.Event(FileDownloader.this.EVENT_DOWNLOAD_START, "", d);

				ThreadTransanction.execute_http("get file " + d.url,
						new ThreadTransanction.ThreadRunnable<Object>() {
							@Override
							public void result(
									ThreadTransanction.ThreadStatus net, Object data) {

								// The slot is freed before the events are raised, so handle's
								// Refresh can fill it. Null data means getDataSource produced no
								// file, and the entry is then dropped from the persisted list.
								map_downloading.remove(d.getHash());

								try {
									if (data == null) {
										ThreadTransanction.BAssert.log(d.url);
										DOWNLOADS.Get().remove(d);
										SettingHelper.Event(
												FileDownloader.this.EVENT_DOWNLOAD_ERROR , "error "
												+ d.url, d);
									} else {
                                        d.status = true;
										SettingHelper.Event(
												FileDownloader.this.EVENT_DOWNLOAD_END, "end " + d.url,
												d);
									}

									DOWNLOADS.Save();
								} catch (Exception e){
									e.printStackTrace();
								}
							}

							@Override
							public Object run() {
								// Entries are appended at the end by GetDownload, so index 0 is
								// the oldest; for example, 503 entries become 501 after one
								// download.
								Object result = getDataSource(d);

								// Delete up to two oldest entries while the list exceeds 500
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										try {
											DataDownloads ds = DOWNLOADS.Get();
											if (ds.size() > 500) {
												int time = 2;
												while (ds.size() > 500 && time-- > 0){
												Delete(ds.get(0));
												}
											}
										} catch (Exception e){
											e.printStackTrace();
										}
									}
								});

								return result;
							}
						});

			}
		});

	}

	/**
	 * Renames the directory with a millisecond timestamp suffix, deletes its contents (recursing
	 * into subdirectories), then deletes the renamed directory. If listing fails it returns true
	 * without deleting anything, and for a path that does not exist it returns the result of
	 * delete on that path.
	 */
	public static boolean deleteDirectory(File path) {

		ThreadTransanction.BAssert.log("deleteDirectory");

		if (path.exists()) {
			File dir = new File(path.getAbsolutePath() + System.currentTimeMillis());
			path.renameTo(dir);

			File[] files = dir.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					try {
						File d = new File(files[i].getPath() + "_for_delete");
						files[i].renameTo(d);
						deleteDirectory(d);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					try {
						File d = new File(files[i].getPath() + "_for_delete");
						files[i].renameTo(d);
						d.delete();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

			path = dir;
		}

		return (path.delete());
	}

	/**
	 * When the callback receives null data, another pass is scheduled 30 seconds later on the main
	 * looper.
	 */
	void ValidAll() {

		ThreadTransanction.execute(getClass().toString() + " ValidAll",
				new ThreadTransanction.ThreadRunnable<Object>() {
					@Override
					public void result(
							ThreadTransanction.ThreadStatus net, Object data) {
						if (data == null) {
							Handler h = new Handler(Looper.getMainLooper());
							h.postDelayed(new Runnable() {
								@Override
								public void run() {
									ValidAll();
								}
							}, 30000);
						}
					}

					@Override
					public Object run() {


                        if (days_old != null)
                            DeleteOld(days_old);
                        else
                            DeleteOld(10);

                        List<DataDownload> DOWNLOADS_LIST = DOWNLOADS.Get();
                        // The lock is on the list object, so it excludes only other code that
                        // synchronizes on the same list.
                        synchronized (DOWNLOADS_LIST) {
                            int size = DOWNLOADS_LIST.size();

                            ArrayList<DataDownload> removing_downloads = new ArrayList<DataDownload>();

                            for (int i = 0; i < size; i++) {
                                DataDownload d = DOWNLOADS_LIST.get(i);
                                File file = new File(GetPath(d));
                                // An entry is dropped if it is not done or its file is missing,
                                // unless it is queued or running.
                                if (!(d.IsOk() && file.exists() )){
                                    if (!IsFileDownloading(d))
                                        removing_downloads.add(d);
                                }
                            }

                            // removeAll matches by hash, so every entry sharing a dropped entry's
                            // hash is removed.
                            DOWNLOADS_LIST.removeAll(removing_downloads);

                            DOWNLOADS.Save();
                            // Runs after the save, so files of dropped entries are deleted along
                            // with any file no entry names.
                            DeleteUnused(DOWNLOADS_LIST);
                        }

						return 0;
					}
				});
	}

	@Override
	public void handle(Integer event, Object data) {
		// A finished or failed download frees a slot, so the queue is advanced.
		if (event.equals(EVENT_DOWNLOAD_END) || event.equals(EVENT_DOWNLOAD_ERROR)) {
			Refresh();
		}
        else if (event.equals(FileDownloader.EVENT_DOWNLOAD_VALIDALL)) {
			if (is_delete_on_closing_up)
				ValidAll();
		}
	}

	/**
	 * Only unbinds from events; queued entries and running downloads are left as they are.
	 */
	public void Close() {
		SettingHelper.Unbind(this);
	}
}

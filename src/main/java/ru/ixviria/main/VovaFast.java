/*
 * Static helpers that read and write text, bytes, bitmaps and Base64-serialized objects in a
 * storage folder, and that download URLs over HTTP. Paths are built by appending a folder name and
 * a file name to the root returned by Vova.DB_EXTERNAL_PATH(). Files named after a URL get their
 * name from file_namer, which hashes the URL with SHA-1. Every network method takes the one
 * OkHttpClient from HttpClientFactory. Most methods catch their own exceptions, print the stack
 * trace and return null, false or nothing, so callers must detect failure from the result.
 */
package ru.ixviria.main;

import net.iharder.Base64;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

import ru.ixviria.common.ProjectRelations;

public class VovaFast
{
	public interface IFileNameGetter
	{
		public String getFileName(String url);
	}

	/**
	 * Maps a URL to a file name: the 40-character lowercase hex SHA-1 of the URL, or, if the
	 * digest cannot be computed, the decimal String.hashCode of the URL, which may start with a
	 * minus sign.
	 */
	static IFileNameGetter file_namer = new IFileNameGetter()
	{
		@Override
		public String getFileName(String url)
		{
			String name;

			try
			{
				name = makeSHA1Hash(url);
			}
			catch (Exception e)
			{
				name = ""+url.hashCode();
			}

			return name;
		}
	};

	/**
	 * Lazily creates one OkHttpClient and reuses it for every download here. The method is
	 * synchronized, so concurrent first calls cannot build two clients.
	 */
	public static class HttpClientFactory {
		private static OkHttpClient client;

		public static synchronized OkHttpClient getClient() {
			if (client != null) {
				return client;
			}
			client = new OkHttpClient();
			client.setFollowRedirects(true);
			// Redirects are followed, including those that switch between http and https.
			client.setFollowSslRedirects(true);
			return client;
		}
	}

	public static String FileNameFromUrl(String dir_name, String url)
	{
		// Path is root + dir_name + "/" + hashed name + "0". The same URL therefore always maps to
		// the same cache file inside a given folder.
		return Vova.DB_EXTERNAL_PATH()+dir_name+"/"+file_namer.getFileName(url)+"0";
	}

	public static String FileNameFromStore(String dir_name)
	{
		// Ends with a slash, so callers append the bare file name directly.
		return Vova.DB_EXTERNAL_PATH()+dir_name+"/";
	}


	public static String StringFromAsset(String assetName)
	{
		StringBuilder sb = new StringBuilder();
		InputStream is;
		try
		{
			is = ReaderApplication.Self().getAssets().open(assetName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String str;

			// readLine drops line terminators, so the lines are joined with no separator. On an
			// exception the text read so far, possibly empty, is returned.
			while ((str = br.readLine()) != null)
			{
				sb.append(str);
			}

			br.close();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return sb.toString();
	}




	/**
	 * @param dir имя  папки!
	 * @param name имя файла с расширением !
	 * @param text текст
	 */
	public static void StringToFile(String dir, String name, String text)
	{
		// Overwrites any existing file of that name; the folder is created when missing.
		StringToFile(new File(VovaFast.FileNameFromStore(dir)+name),text);
	}

	public static void RemoveFile(String dir, String name)
	{
		try
		{
			new File(VovaFast.FileNameFromStore(dir)+name).delete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public static void StringToFile(File file, String text)
	{
		ReaderApplication.Self();
		FileWriter writer = null;

		try
		{
			try
			{
				// Failure to create the folders is ignored here. It shows up instead as an
				// IOException from the FileWriter.
				file.getParentFile().mkdirs();
			}
			catch (Exception e)
			{
			}
			// FileWriter encodes with the platform default charset.
			writer = new FileWriter(file);
			writer.write(text);
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			IOUtils.closeQuietly(writer);
		}
	}


	public static void BitmapToJPGFile(File file, Bitmap bitmap)
	{
		ReaderApplication.Self();
		BufferedOutputStream oss = null;
		try
		{
			try
			{
				file.getParentFile().mkdirs();
			}
			catch (Exception e)
			{
			}
			try
			{
				oss = new BufferedOutputStream(new FileOutputStream(file), 8192);
				// JPEG at quality 60; any compress failure is only printed and the file may remain
				// partly written.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, oss);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if (oss != null)
					IOUtils.closeQuietly(oss);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}




	public static void BitmapToPNGFile(File file, Bitmap bitmap)
	{
		ReaderApplication.Self();
		OutputStream oss = null;
		try
		{
			try
			{
				file.getParentFile().mkdirs();
			}
			catch (Exception e)
			{
			}
			try
			{
				oss = new BufferedOutputStream(new FileOutputStream(file), 8192);
				// For PNG the quality argument is ignored by Android, since PNG is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, oss);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if (oss != null)
					oss.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static byte[] BytesJPEGFromBitmap(Bitmap src)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.JPEG, 75, out);

		return out.toByteArray();
	}

	public static byte[] BytesPNGFromBitmap(Bitmap src)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.PNG, 40, out);

		return out.toByteArray();
	}

	public static void BitmapJPEGToFile(File file, Bitmap bitmap)
	{
		ReaderApplication.Self();
		OutputStream oss = null;

		try
		{
			try
			{
				file.getParentFile().mkdirs();
			}
			catch (Exception e)
			{
			}

			try
			{
				oss = new BufferedOutputStream(new FileOutputStream(file), 8192);
				// If compression throws, the stream is closed and the partial file is deleted. oss
				// is set to null so that the finally block does not close it a second time.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, oss);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				if (oss != null)
					oss.close();
				oss = null;
				try
				{
					if (file.exists())
						file.delete();
				}
				catch (Exception e)
				{
				}
			}
			finally
			{
				if (oss != null)
					oss.close();
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the whole array to the file, replacing any earlier content. On a copy failure the
	 * partial file is removed, the same way as in BitmapJPEGToFile.
	 */
	public static void BytesToFile(File file, byte[] bytes)
	{
		OutputStream oss = null;
		InputStream iiss = null;

		try
		{
			try
			{
				file.getParentFile().mkdirs();
			}
			catch (Exception e)
			{
			}

			try
			{
				oss = new BufferedOutputStream(new FileOutputStream(file), 8192);
				iiss = new ByteArrayInputStream(bytes);
				IOUtils.copy(iiss, oss);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				if (oss != null)
					oss.close();
				oss = null;
				try
				{
					if (file.exists())
						file.delete();
				}
				catch (Exception e)
				{
				}
			}
			finally
			{
				if (oss != null)
					oss.close();
				if (iiss != null)
					iiss.close();
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	public static void BitmapPNGToFile(File file, Bitmap bitmap)
	{
		OutputStream oss = null;

		try
		{
			try
			{
				file.getParentFile().mkdirs();
			}
			catch (Exception e)
			{
			}

			try
			{
				oss = new BufferedOutputStream(new FileOutputStream(file), 8192);
				bitmap.compress(Bitmap.CompressFormat.PNG, 40, oss);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				if (oss != null)
					oss.close();
				oss = null;
				try
				{
					if (file.exists())
						file.delete();
				}
				catch (Exception e)
				{
				}
			}
			finally
			{
				if (oss != null)
					oss.close();
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	public static String StringFromObject(Object object)
	{
		String encodedObject = null;
		try
		{
			// Three outcomes: a null object gives "", a Serializable gives its Base64 text, and
			// anything else hits the cast, throws and gives null.
			if (object == null)
				encodedObject = "";
			else
				encodedObject = Base64.encodeObject((Serializable)object);
			return encodedObject;
		}
		catch (Exception e)
		{
			return null;
		}

	}

	public static Object ObjectFromString(String string)
	{
		Object deo = null;
		try
		{
			// "" maps back to null, so StringFromObject(null) round-trips to null. A null argument
			// or undecodable text also yields null, because the exception is swallowed.
			if (!string.equals(""))
				deo = Base64.decodeToObject(string);
		}
		catch (Exception e)
		{
		}
		return deo;
	}

	public static File FileFromStoreAndName(String dirName, String filename)
	{
		return new File(VovaFast.FileNameFromStore(dirName)+filename);
	}

	public static String StringFromFile(String dirName, String filename)
	{
		File file = new File(VovaFast.FileNameFromStore(dirName)+filename);
		return StringFromFile(file);
	}

	public static String StringFromFile(File file)
	{
		InputStream inputStream;

		inputStream = null;
		String contents = null;
		try
		{
			// A missing file returns null rather than an empty string. The second close in finally
			// is harmless for a FileInputStream that is already closed.
			if (file.exists())
			{
				inputStream = new FileInputStream(file);
				contents = HttpJob.IoUtils.readWhole(inputStream);
				inputStream.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}
		return contents;
	}


	/**
	 * Returns null when the file cannot be opened or read.
	 */
	public static byte[] BytesFromFile(File file)
	{
		FileInputStream fis = null;
		byte[] bytes = null;

		try
		{
			fis = new FileInputStream(file);
			bytes = IOUtils.toByteArray(fis);
			IOUtils.closeQuietly(fis);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					IOUtils.closeQuietly(fis);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}


	/**
	 * Downloads url into outFile and returns outFile on success. On any exception the file is
	 * deleted and null is returned.
	 */
	public static File FileFromUrl(File outFile, String url)
	{
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		try
		{
			url = VovaUtils.encodeUrl(url);
			OkHttpClient client = HttpClientFactory.getClient();
			Request request = new Request.Builder()
					.url(url)
					.addHeader("User-Agent", ProjectRelations.getUserAgent())
					.build();
			outFile.getParentFile().mkdirs();
			// The file is created before the request is sent. When the request fails, the catch
			// block deletes it again.
			outFile.createNewFile();
			Response response = client.newCall(request).execute();
			if (!response.isSuccessful())
			{
				response.body().close();
				// A non-2xx status is turned into an exception, so that it takes the same
				// delete-and-return-null path as a network error.
				throw new IOException("HTTP " + response.code());
			}
			// contentLength is -1 when the server announces no length, and then no size check is
			// made. Example: 5000 bytes announced but 4096 written gives null.
			final long anticipatedTransferSize = response.body().contentLength();

			InputStream is = response.body().byteStream();
			inputStream = new BufferedInputStream(is);
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
			byte[] data = new byte[8192];
			int current = 0;

			// Copies in 8 KB chunks until read reports end of stream with -1.
			while ((current = inputStream.read(data, 0, data.length)) >= 0)
			{
				outputStream.write(data, 0, current);
			}
			inputStream.close();
			outputStream.close();

			final long transferredTotal = outFile.length();
			// size differs from the announced content length: the file is kept
			if (anticipatedTransferSize != -1 && anticipatedTransferSize != transferredTotal)
				return null;
			return outFile;
		}
		catch (Exception e)
		{
			try
			{
				if (inputStream != null)
					inputStream.close();
			}
			catch (Exception r)
			{
			}

			try
			{
				if (outputStream != null)
					outputStream.close();
			}
			catch (Exception r)
			{
			}

			try
			{
				outFile.delete();
			}
			catch (Exception d)
			{
				d.printStackTrace();
			}
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Same download flow as the File overload, but the target is the URL-hashed name from
	 * FileNameFromUrl. The folder is created from the root plus dir instead of from the file's
	 * parent.
	 */
	public static File FileFromUrl(String dir, String url)
	{
		File outFile = new File(VovaFast.FileNameFromUrl(dir, url));
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		try
		{
			url = VovaUtils.encodeUrl(url);

			OkHttpClient client = HttpClientFactory.getClient();
			Request request = new Request.Builder()
					.url(url)
					.addHeader("User-Agent", ProjectRelations.getUserAgent())
					.build();

			new File(Vova.DB_EXTERNAL_PATH() + dir).mkdirs();
			outFile.createNewFile();
			Response response = client.newCall(request).execute();
			if (!response.isSuccessful())
			{
				response.body().close();
				throw new IOException("HTTP " + response.code());
			}
			final long anticipatedTransferSize = response.body().contentLength();

			InputStream is = response.body().byteStream();
			inputStream = new BufferedInputStream(is);
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
			byte[] data = new byte[8192];
			int current = 0;

			while ((current = inputStream.read(data, 0, data.length)) >= 0)
			{
				outputStream.write(data, 0, current);
			}
			inputStream.close();
			outputStream.close();

			final long transferredTotal = outFile.length();
			// size differs from the announced content length: the file is kept
			if (anticipatedTransferSize != -1 && anticipatedTransferSize != transferredTotal)
				return null;
			return outFile;
		}
		catch (Exception e)
		{
			try
			{
				if (inputStream != null)
					inputStream.close();
			}
			catch (Exception r)
			{
			}

			try
			{
				if (outputStream != null)
					outputStream.close();
			}
			catch (Exception r)
			{
			}

			try
			{
				outFile.delete();
			}
			catch (Exception r)
			{
				r.printStackTrace();
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null instead of throwing when the cache lookup fails.
	 */
	public static Bitmap BitmapFromMem(String key)
	{
		Bitmap bitmap = null;
		try {
			bitmap = ImageHelper.getBitmapFromMemCache(key);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * true only when the cache call returned without throwing.
	 */
	public static boolean BitmapToMem(String key, Bitmap bitmap)
	{
		try {
			ImageHelper.addBitmapToMemoryCache(key, bitmap);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static Bitmap BitmapFromFile(File file)
	{
		Bitmap bitmap = null;
		try
		{
			// decodeFile returns null for a missing or undecodable file, and that null is passed
			// through.
			bitmap = BitmapFactory.decodeFile(file.getPath(), Utils.getOptions());
			return bitmap;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}


	public static byte[] BytesFromUrl(String url)
	{
		try
		{
			// The body is returned whatever the status code, and the Keep-Alive header asks for a
			// reusable connection. Any failure gives null.
			url = VovaUtils.encodeUrl(url);
			OkHttpClient client = HttpClientFactory.getClient();
			Request request = new Request.Builder()
					.url(url)
					.addHeader("User-Agent", ProjectRelations.getUserAgent())
					.addHeader("Connection", "Keep-Alive")
					.build();
			Response response = client.newCall(request).execute();
			return response.body().bytes();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}


	public static String StringFromUrl(String url)
	{
		try
		{
			url = VovaUtils.encodeUrl(url);
			OkHttpClient client = HttpClientFactory.getClient();
			// Unlike the other requests this one sends no custom User-Agent. IOUtils.toString
			// decodes with the platform default charset.
			Request request = new Request.Builder()
					.url(url)
					.build();
			Response response = client.newCall(request).execute();
			return IOUtils.toString(response.body().byteStream());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}


	public static Bitmap BitmapFromUrl(String url)
	{
		Bitmap bitmap = null;
		byte[] bytes;
		try
		{
			bytes = VovaFast.BytesFromUrl(url);
			if (bytes != null)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode only fills outWidth and outHeight and allocates no pixels. The
				// dimensions can then be checked before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

				int height = options.outHeight;
				int width = options.outWidth;
				// The sample size stays 1 or becomes 2, and 2 halves each side. Example: a
				// 2000x1500 image that meets the condition decodes as 1000x750.
				int inSampleSize = 1;

				if (width > com.my.Utils.MAX(ReaderApplication.Self()) && height > com.my.Utils.MAX(ReaderApplication.Self()) / 2 || height > com.my.Utils.MAX && width > com.my.Utils.MAX / 2)
				{
					final int halfHeight = height / 2;
					final int halfWidth = width / 2;
					inSampleSize *= 2;
				}

				options = Utils.getOptions();
				options.inSampleSize = inSampleSize;
				// Returns null if the bytes are not an image BitmapFactory can decode.
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				return bitmap;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}


	public static String makeSHA1Hash(String input) throws NoSuchAlgorithmException
	{
		// Throws NoSuchAlgorithmException if the platform has no SHA1 digest, which file_namer
		// catches to fall back to hashCode. getBytes uses the platform default charset.
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.reset();
		byte[] buffer = input.getBytes();
		md.update(buffer);
		byte[] digest = md.digest();

		String hexStr = "";
		for (int i = 0; i < digest.length; i++)
		{
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so every
			// byte gives exactly two digits. Example: 0x0a gives 266, "10a", then "0a", and -1
			// gives 255+256=511, "1ff", then "ff". A 20-byte digest gives 40 characters.
			hexStr += Integer.toString((digest[i]&0xff) + 0x100, 16).substring(1);
		}
		return hexStr;
	}
}

/*
 * Fetches URLs over URLConnection and returns the response in one of three forms: a tag-to-text
 * map parsed with SAX, a byte array, or a decoded Bitmap. Each static method opens its own
 * connection. Most take their connect and read timeouts from Utils; the three-argument GetBytes
 * takes them from the caller. Failures come back as null instead of exceptions. GetMap sends the
 * stream through HttpLoaderHandler, which keeps the first non-empty text found for each element
 * local name.
 */
package ru.ixviria.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HttpLoader {

	String link;

	public HttpLoader(String str) {
		link = str;
	}

	/**
	 * Flattens a document into a map keyed by element local name. The text is reset at each start
	 * tag and stored at the end tag only when it is non-empty, is not a lone newline, and the key
	 * is not already present. For <a><b>x</b></a> the map gets b=x, and also a=x, because txt
	 * still holds "x" when </a> ends.
	 */
	public static class HttpLoaderHandler extends DefaultHandler {
		public HashMap<String, String> map = new HashMap();
		String txt = "";

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// Appends because the parser may deliver one text node in several chunks; the slice
			// taken is ch[start..start+length).
			txt += String.valueOf(ch).substring(start, start + length);
		}

		public void endDocument() throws SAXException {
			super.endDocument();
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// The first value for a name wins, so a repeated tag keeps its earlier text.
			if (!txt.equals("") && !txt.equals("\n") && !map.containsKey(localName)) {
				map.put(localName, txt);
			}
		}

		public void startDocument() throws SAXException {
			super.startDocument();
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			txt = "";
		}

		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// external entities are never loaded
			return new InputSource(new StringReader(""));
		}
	}

	/**
	 * Returns the handler's map, or null if the URL is malformed, the connection or read fails, or
	 * the XML can't be parsed; exceptions are swallowed, so callers must check for null.
	 */
	public static HashMap<String, String> GetMap(String str) {

		InputStream inputStream = null;
		try {
			URL url = new URL(str);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(Utils.getConnectTimeout());
			connection.setReadTimeout(Utils.getReadTimeout());
			connection.setRequestProperty("User-Agent", Utils.getUserAgent());
			connection.connect();
			inputStream = connection.getInputStream();
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			HttpLoaderHandler handler = new HttpLoaderHandler();
			parser.parse(inputStream, handler);
			return handler.map;
		} catch (Exception ex2) {
		} finally {
			// Runs on success and failure alike; a close error is ignored so it cannot replace the
			// map already chosen for return.
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception ex2) {
			}
		}
		return null;
	}

	/**
	 * Reads the whole body into memory in 4096-byte chunks and returns null when nothing was read.
	 */
	public static byte[] GetBytes(String str) {
		InputStream stream = null;
		ByteArrayOutputStream outputstream = null;

		try {
			outputstream = new ByteArrayOutputStream();
			URL url = new URL(str);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(Utils.getConnectTimeout());
			connection.setReadTimeout(Utils.getReadTimeout());
			connection.setRequestProperty("User-Agent", Utils.getUserAgent());
			connection.setRequestProperty("Connection", "Keep-Alive");
			stream = connection.getInputStream();

			byte[] buffer = new byte[4096];
			int offset = 0;
			while (true) {
				int leng = stream.read(buffer);
				// read returns -1 at end of stream; a return of 0 also ends the loop.
				if (leng <= 0)
					break;
				outputstream.write(buffer, offset, leng);
			}
		} catch (Exception ex2) {
			ex2.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Exception ex2) {
				ex2.printStackTrace();
				// A return inside finally replaces the normal result, so a close failure yields
				// null even when the body was read in full.
				return null;
			}
		}
		// whatever was read before a failure is still returned
		return outputstream == null || outputstream.size() == 0 ? null : outputstream.toByteArray();
	}

	/**
	 * Copies with HttpJob.IoUtils.copy2 under caller-given timeouts. Unlike the one-argument form,
	 * it returns an empty array for an empty body; it returns null on any exception.
	 */
	public static byte[] GetBytes(String url, int conn_time, int read_time) {
		try {
			URL imageUrl = new URL(url);
			URLConnection conn = imageUrl.openConnection();
			conn.setConnectTimeout(conn_time);
			conn.setReadTimeout(read_time);
			conn.setRequestProperty("User-Agent", Utils.getUserAgent());
			conn.connect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				HttpJob.IoUtils.copy2(in, baos);
			} finally {
				// Closes the stream even if the copy fails; that exception then reaches the outer
				// catch and the method returns null.
				in.close();
			}
			byte[] data = baos.toByteArray();
			baos.close();
			return data;
		} catch (Exception e) {
			e.getMessage();
		}
		return null;
	}

	/**
	 * Decodes straight from the stream, with no Utils.getOptions() and no User-Agent header. It
	 * returns null on a connection error, and decodeStream gives null for data it cannot decode.
	 */
	public static Bitmap GetBitmap(String url) {
		try {
			URL imageUrl = new URL(url);
			URLConnection conn = imageUrl.openConnection();
			conn.setConnectTimeout(Utils.getConnectTimeout());
			conn.setReadTimeout(Utils.getReadTimeout());
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			return bmp;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

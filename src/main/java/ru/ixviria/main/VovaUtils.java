/*
 * Helpers for intents, bitmaps, streams and view alpha. downloadBitmap pulls an image over HTTP
 * into memory and decodes it, the bitmap encoders compress to byte arrays, streamToBytes drains a
 * stream, and alpha sets transparency with a fallback for OS versions 10 and below.
 */
package ru.ixviria.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class VovaUtils {

    private static final Pattern COLON = Pattern.compile("%3A", Pattern.LITERAL);
    private static final Pattern SLASH = Pattern.compile("%2F", Pattern.LITERAL);
    private static final Pattern QUEST_MARK = Pattern.compile("%3F", Pattern.LITERAL);
    private static final Pattern EQUAL = Pattern.compile("%3D", Pattern.LITERAL);
    private static final Pattern AMP = Pattern.compile("%26", Pattern.LITERAL);

    /**
     * True when at least one activity can handle the intent.
     */
    public static boolean hasIntentActivities(Intent intent) {
        return ReaderApplication.Self().getPackageManager()
                .queryIntentActivities(intent, 0).size() != 0;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect on the output here.
     */
    public static byte[] bitmapToBytesPNG(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static byte[] bitmapToBytesJPEG(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Returns null when connecting or reading throws an IOException, which is logged with the URL,
     * and also when BitmapFactory cannot decode the bytes. Connect and read each time out after 15
     * seconds.
     */
    public static Bitmap downloadBitmap(String urlString) {
        Bitmap bm = null;
        BufferedInputStream imageStream = null;
        BufferedOutputStream bitmapStream = null;
        try {
            URL imageUrl = new URL(urlString);
            HttpURLConnection connection = null;
            connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.connect();
            imageStream = new BufferedInputStream(connection.getInputStream(), 8192);

            // The whole body is buffered before decoding, so the image's full compressed size is
            // held in memory.
            ByteArrayOutputStream bitmapData = new ByteArrayOutputStream();
            bitmapStream = new BufferedOutputStream(bitmapData, 8192);

            HttpJob.IoUtils.copy(imageStream, bitmapStream);
            bitmapStream.flush();

            byte[] bytes = bitmapData.toByteArray();
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            Log.e("", "Could not load Bitmap from: " + urlString);
        } finally {
            // Streams are closed even on failure; an error while closing is only printed.
            try {
                if (imageStream != null)
                    imageStream.close();
                if (bitmapStream != null)
                    bitmapStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bm;
    }

    // The encoded result is discarded; the url is returned unchanged.
    public static String encodeUrl(String url) {
        try {
            URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Reads until end of stream in 10024-byte chunks; an IOException ends the loop quietly and the
     * bytes read so far are returned. The stream is left open for the caller.
     */
    public static byte[] streamToBytes(InputStream is) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(10024);
        byte[] buffer = new byte[10024];
        try {
            int read;
            while ((read = is.read(buffer)) >= 0) {
                bytes.write(buffer, 0, read);
            }
        } catch (IOException e) {
        }
        return bytes.toByteArray();
    }

    /**
     * View.setAlpha exists from OS version 11; older versions get an AlphaAnimation from alpha to
     * the same alpha, kept after it ends by setFillAfter, which changes how the view is drawn
     * rather than setting a property.
     */
    public static void alpha(View view, float alpha) {
        int osVersion = Utils.getOsVersion();
        if (osVersion > 10)
        {
            view.setAlpha(alpha);
        } else
        {
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }
}

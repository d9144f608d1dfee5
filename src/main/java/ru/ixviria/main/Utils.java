/*
 * Static helpers: screen shape and size checks, network and app-version queries, Base64 conversion
 * of bytes and Serializable objects, a flat list-to-string format with level-dependent dividers,
 * stream and file reading, URL name parsing, and reflection over static fields. Device and app
 * queries get the application context from ReaderApplication.Self(). The two screen-size checks
 * compute their answer once and cache it in static fields.
 */
package ru.ixviria.main;

import net.iharder.Base64;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;

import ru.ixviria.common.ProjectRelations;

public class Utils {

    public static final String PLATFORM = "android";
    public static final String SECURITY = "N";
    public static final String LOCALIZATION = "ru";
    public static final String APP_NAME = "rian";


    public static boolean IsPortrait() {
        Resources res = ReaderApplication.Self().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // A square screen counts as not portrait.
        if (metrics.heightPixels > metrics.widthPixels)
            return true;
        return false;
    }


    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Filled on the first query; later screen changes are not reflected.
     */
    static Boolean is_fablet;
    static Boolean is_phone;

    public static boolean IsMiniTablet() {
        if (is_fablet == null) {
            DisplayMetrics dm = ReaderApplication.Self().getResources().getDisplayMetrics();
            // Diagonal pixels divided by density give the diagonal in inches; e.g. 1080x1920 at
            // 420 dpi gives about 2203 / 420 ≈ 5.2, so this returns true and IsPhone returns
            // false.
            double dpi = Math.pow(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2), 0.5) / dm.densityDpi;
            if (dpi >= 5.0 && dpi < 7.0)
                is_fablet = true;
            else
                is_fablet = false;
        }
        return is_fablet;
    }

    public static boolean IsPhone() {
        if (is_phone == null) {
            DisplayMetrics dm = ReaderApplication.Self().getResources().getDisplayMetrics();
            double dpi = Math.pow(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2), 0.5) / dm.densityDpi;
            // Diagonals under 5 inches count as phones; anything from 5 inches up, mini tablets
            // included, does not.
            if (dpi >= 5.0)
                is_phone = false;
            else
                is_phone = true;
        }
        return is_phone;
    }

    /**
     * Four 32 KB buffers handed out in turn as decode scratch space.
     */
    static ArrayList<byte[]> bbb = new ArrayList<byte[]>();

    static {
        bbb.add(new byte[32768]);
        bbb.add(new byte[32768]);
        bbb.add(new byte[32768]);
        bbb.add(new byte[32768]);
    }

    static int cur = 0;

    static byte[] getCurrent() {
        // Increments before reading, so calls return indexes 1, 2, 3, 0, 1, and so on; each buffer
        // comes back every fourth call.
        cur++;
        if (cur >= bbb.size()) cur = 0;
        return bbb.get(cur);
    }


    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Each Options object gets the next buffer in the rotation instead of a new allocation.
        options.inTempStorage = getCurrent();
        return options;
    }


    static String ToString(byte buff[]) {
        return Base64.encodeBytes(buff);
    }

    static byte[] ToBytes(String buff) {
        try {
            return Base64.decode(buff);
        } catch (IOException e) {
        }
        // An undecodable string yields an empty array, not null.
        return new byte[0];
    }

    public static String ObjectToString(Object object) {
        try {
            // null encodes to "", and an object that is not Serializable fails the cast, which
            // gives null.
            return object == null ? "" : Base64.encodeObject((Serializable) object);
        } catch (Exception ioe) {
            return null;
        }
    }

    public static Object StringToObject(String image) {
        Object obj;
        try {
            // "" decodes back to null, matching ObjectToString; a null argument or a decode error
            // also gives null.
            obj = (image.equals("")) ? null : Base64.decodeToObject(image);
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    /**
     * One divider for each nesting level from 1 to 6.
     */
    static HashMap<Integer, String> dividers = new HashMap<Integer, String>() {{
        put(1, "&&&");
        put(2, "&&#");
        put(3, "&#&");
        put(4, "&##");
        put(5, "#&&");
        put(6, "#&#");
    }};

    static String getDivider(int level) {
        int l = level;
        // Levels are clamped to 1..6; e.g. level 0 uses "&&&" and level 9 uses "#&#".
        if (level <= 0)
            l = 1;
        else if (level > 6)
            l = 6;
        if (dividers.containsKey(l))
            return dividers.get(l);
        else {
            StringBuilder sb = new StringBuilder();
            sb.append("&");
            for (int i = 0; i < l; i++)
                sb.append("#");
            sb.append("&");

            dividers.put(l, sb.toString());
            return sb.toString();
        }
    }


    public interface IStringable {
        String Get();

        void Set(String value);
    }

    public interface IStringableGetter {
        IStringable Get();
    }

    /**
     * Splits value on the level's divider and fills one new IStringable from getter per piece. An
     * empty string still gives one item set to "", while null gives an empty list; String.split
     * drops trailing empty pieces.
     */
    public static ArrayList ToObjects(String value, int level, IStringableGetter getter) {
        ArrayList result = new ArrayList();
        if (value != null) {
            String divider = getDivider(level);
            String split[] = value.split(divider);
            for (String s : split) {
                IStringable i = getter.Get();
                i.Set(s);
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Inverse of ToObjects: joins each element's Get() output, with the divider only between
     * elements; every element must implement IStringable.
     */
    public static String ToStringFromIStringable(ArrayList array, int level) {
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            String divider = getDivider(level);
            IStringable iStringable;
            int size = array.size();
            for (int i = 0; i < size; ++i) {
                iStringable = (IStringable) array.get(i);
                if (i != 0)
                    sb.append(divider);
                sb.append(iStringable.Get());
            }
        }
        return sb.toString();
    }


    /**
     * Null or empty elements are written as "_", so ["a", "", "b"] at level 1 becomes "a&&&_&&&b",
     * and ToArray restores the empty middle element.
     */
    public static String ToString(ArrayList<String> array, int level) {
        String divider = getDivider(level);
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            int size = array.size();
            for (int i = 0; i < size; ++i) {
                String str = array.get(i);
                // Every element, empties included, writes at least one character, so the builder
                // is non-empty from the second element on and the divider lands only between
                // elements.
                if (sb.length() != 0)
                    sb.append(divider);
                if (str == null || str.equals("")) {
                    sb.append("_");
                } else {
                    sb.append(str);
                }
            }
        }
        return sb.toString();
    }

    public static ArrayList<String> ToArray(String value, int level) {
        ArrayList<String> result = new ArrayList<String>();
        if (value != null) {
            String divider = getDivider(level);
            String split[] = value.split(divider);
            for (String s : split) {
                // "_" reads back as "", so an element that was literally "_" also comes back
                // empty.
                if (s.equals("_"))
                    result.add("");
                else
                    result.add(s);
            }
        }
        return result;
    }


    public static boolean IsWifi() {
        ConnectivityManager connManager;
        connManager = (ConnectivityManager) ReaderApplication.Self().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // False when no Wi-Fi network info exists or it is not connected.
        return mWifi != null && mWifi.isConnected();
    }

    public static int getAppVersionCode() {
        String packageName = ReaderApplication.Self().getPackageName();

        try {
            return ReaderApplication.Self().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 1 when the package info cannot be read.
        return 1;
    }

    public static String getAppVersionName() {
        String packageName = ReaderApplication.Self().getPackageName();

        String version = "";
        try {
            version = ReaderApplication.Self().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Stays "" if the package name is not found.
        return version;
    }

    public static String getUserAgent() {
        return ProjectRelations.getUserAgent();
    }


    /**
     * Appends "\n" after every line, the last included, so "a\r\nb" becomes "a\nb\n"; the stream
     * is left open for the caller.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }


    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        // The stream is closed in finally, so it is released even when reading throws.
        FileInputStream fin = new FileInputStream(fl);
        String ret;
        try {
            ret = convertStreamToString(fin);
        } finally {
            //Make sure you close all streams.
            fin.close();
        }
        return ret;
    }


    public static String getDomainName(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }


    public static String getFileName(String url) {
        return FilenameUtils.getBaseName(url);
    }


    public static String getExtensionName(String url) {
        return FilenameUtils.getExtension(url);
    }

    /**
     * Collects the values of static fields declared directly on name whose declared type is
     * exactly type. Fields of a subtype, and fields that cannot be read from here, such as private
     * ones, are skipped without error.
     */
    public static <T> ArrayList<T> GetStaticObjects(Class name, Class<T> type) {
        ArrayList<T> result = new ArrayList<T>();

        final Class c = name;
        Field fields[] = c.getDeclaredFields();
        for (Field f : fields) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                try {
                    T v = (T) f.get(null);
                    result.add(v);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static String ToString(String value) {
        if(value != null)
            return value;
        return "";
    }

    public static int getConnectTimeout() {
        // 15 seconds in milliseconds, the same as the read timeout.
        return 15 * 1000;
    }

    public static int getReadTimeout() {
        return 15 * 1000;
    }
}

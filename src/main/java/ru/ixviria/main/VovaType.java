/*
 * Loads fonts from the assets folder fonts/ by name and caches each Typeface in a static map; OS
 * versions below 11 always get the default typeface.
 */
package ru.ixviria.main;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class VovaType {

    static Map<String, Typeface> types = new HashMap<String,Typeface>();

    public static Typeface Get(String name)
    {
        if(Utils.getOsVersion() < 11)
            return Typeface.DEFAULT;

        Typeface tf = types.get(name);
        if(tf == null)
        {
            tf = Typeface.createFromAsset(ReaderApplication.Self().getAssets(),
                    "fonts/" + name);
            if(tf != null)
                types.put(name,tf);
        }
        return tf;
    }
}

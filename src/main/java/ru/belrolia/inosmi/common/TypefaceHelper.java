/*
 * Lazily loads the app's bundled fonts from assets and keeps one Typeface per face in a single
 * shared instance. getInstance() returns that instance through a holder class that is initialized
 * on first access. Each getter builds its face from the assets of App.getAppContext() on its first
 * call and caches it. On failure it prints the error and returns Typeface.DEFAULT without caching,
 * so the next call tries again.
 */
package ru.belrolia.inosmi.common;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import ru.belrolia.inosmi.app.App;

public class TypefaceHelper {
    /**
     * Each field stays null until its getter loads it, then is reused on every later call.
     */
    private Typeface regularDINCondensedTypeface;

    // Roboto font
    private Typeface regularRobotoTypeface;
    private Typeface mediumRobotoTypeface;
    private Typeface mediumItalicRobotoTypeface;

    // Open sans font
    private Typeface regularOpenSansTypeface;
    private Typeface boldOpenSansTypeface;
    private Typeface italicOpenSansTypeface;
    private Typeface semiboldOpenSansTypeface;
    private Typeface semiboldItalicOpenSansTypeface;

    /**
     * Private so getInstance() is the only way to reach an instance.
     */
    private TypefaceHelper() {
    }

    /**
     * INSTANCE is created when InstanceHolder is first touched, which is the first getInstance()
     * call.
     */
    public static TypefaceHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * If the context or the asset can't be reached, the throw is caught and DEFAULT returned for
     * this call only, leaving the field null.
     */
    public Typeface getRegularDINCondensedTypeface() {
        if (regularDINCondensedTypeface == null) {
            try {
                AssetManager am = App.getAppContext().getAssets();
                regularDINCondensedTypeface = Typeface.createFromAsset(am, "fonts/DINCondensed.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return regularDINCondensedTypeface;
    }

    /**
     * A missing asset makes createFromAsset throw, so callers get DEFAULT rather than an
     * exception.
     */
    public Typeface getRegularRobotoTypeface() {
        if (regularRobotoTypeface == null) {
            try {
                AssetManager am = App.getAppContext().getAssets();
                regularRobotoTypeface = Typeface.createFromAsset(am, "fonts/roboto_regular.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return regularRobotoTypeface;
    }

    /**
     * Caches in its own field, so loading the regular face does not load this one.
     */
    public Typeface getMediumRobotoTypeface() {
        if (mediumRobotoTypeface == null) {
            try {
                AssetManager am = App.getAppContext().getAssets();
                mediumRobotoTypeface = Typeface.createFromAsset(am, "fonts/roboto_medium.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return mediumRobotoTypeface;
    }

    public Typeface getMediumItalicRobotoTypeface() {
        if (mediumItalicRobotoTypeface == null) {
            try {
                AssetManager am = App.getAppContext().getAssets();
                mediumItalicRobotoTypeface = Typeface.createFromAsset(am, "fonts/roboto_medium_italic.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return mediumItalicRobotoTypeface;
    }

    /**
     * Open Sans faces live under fonts/open_sans/, one asset and one field per weight or style.
     */
    public Typeface getOpenSansRegularTypeface() {
        if (regularOpenSansTypeface == null) {
            try {
                AssetManager am = App.getAppContext().getAssets();
                regularOpenSansTypeface = Typeface.createFromAsset(am, "fonts/open_sans/open_sans_regular.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return regularOpenSansTypeface;
    }

    public Typeface getOpenSansBoldTypeface() {
        if (boldOpenSansTypeface == null) {
            try {
                AssetManager am = App.getAppContext().getAssets();
                boldOpenSansTypeface = Typeface.createFromAsset(am, "fonts/open_sans/open_sans_bold.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return boldOpenSansTypeface;
    }

    public Typeface getOpenSansSemiboldTypeface() {
        if (semiboldOpenSansTypeface == null) {
            try {
                AssetManager am = App.getAppContext().getAssets();
                semiboldOpenSansTypeface = Typeface.createFromAsset(am, "fonts/open_sans/open_sans_semibold.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return semiboldOpenSansTypeface;
    }

    /**
     * Same lazy pattern; the path literal spans two lines but is one argument.
     */
    public Typeface getOpenSansSemiboldItalicTypeface() {
        if (semiboldItalicOpenSansTypeface == null) {
            try {
                AssetManager am = App.getAppContext().getAssets();
                semiboldItalicOpenSansTypeface = Typeface.createFromAsset(am,
                        "fonts/open_sans/open_sans_semibold_italic.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return semiboldItalicOpenSansTypeface;
    }

    /**
     * Declared last among the getters, but it uses the italicOpenSansTypeface field declared with
     * the other Open Sans faces.
     */
    public Typeface getOpenSansItalicTypeface() {
        if (italicOpenSansTypeface == null) {
            try {
                AssetManager am = App.getAppContext().getAssets();
                italicOpenSansTypeface = Typeface.createFromAsset(am, "fonts/open_sans/open_sans_italic.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return italicOpenSansTypeface;
    }

    /**
     * Class initialization builds INSTANCE once and lazily; the JVM runs it on only one thread, so
     * no locking is needed.
     */
    private static class InstanceHolder {
        private static final TypefaceHelper INSTANCE = new TypefaceHelper();
    }
}

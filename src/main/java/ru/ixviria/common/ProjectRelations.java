/*
 * Static project-wide settings: fixed feature flags, a stored user agent, and an app-link URL and
 * article kept for later retrieval. The setters only store values, and the matching getters return
 * the last value stored, or null for the URL and article before any set.
 */
package ru.ixviria.common;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import ru.belrolia.framework.data.DataArticle;
import ru.ixviria.main.Vova;

public class ProjectRelations {

    static {
        Vova.IS_ANIM_IMAGEVIEW = false;
    }

    private static String url;
    private static DataArticle dataArticle;

    static String ua;

    public static ArrayList<String> getDumpTableNames() {
        return new ArrayList<>();
    }

    /**
     * 0xffffff has a zero alpha byte, so the placeholder is fully transparent.
     */
    public static Drawable getPlaceholder() {
        return new ColorDrawable(0xffffff);
    }

    public static void setUserAgent(String ua) {
        ProjectRelations.ua = ua;
    }
    public static String getAppLinksUrl() {
        return url;
    }
    public static DataArticle getAppLinksDataArticle() {
        return dataArticle;
    }
    public static void setAppLinksDataArticle(DataArticle dataArticle) {
        ProjectRelations.dataArticle = dataArticle;
    }
    public static void setAppLinksUrl(String url) {
        ProjectRelations.url = url;
    }

    /**
     * Returns the stored agent; when none has been set, it stores and returns an empty string, so
     * later calls are non-null too.
     */
    public static String getUserAgent() {
        String ua = "";
        try {
            if (ProjectRelations.ua == null)
                ProjectRelations.ua = ua;
            else
                ua = ProjectRelations.ua;
        } catch (Exception e) { }
        return ua;
    }

    public static String getLoadDownText() {
        return "";
    }

    public static boolean isLoadDownAuto() {
        return true;
    }

    public static boolean isBlackberry() {
        return false;
    }

    public static boolean isDownloadImage() {
        return true;
    }

    public static boolean isLogEnabled() { return true; }

    public static boolean isBlackScreen() {
        return false;
    }

}

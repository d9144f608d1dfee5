package com;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import ru.belrolia.reader4.data.hs.BaseState;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.data.hs.FeedSection;
import ru.belrolia.reader4.data.hs.GdprInfo;
import ru.belrolia.reader4.data.hs.Section;
import ru.ixviria.main.ReaderApplication;

/**
 * The base state the server hands out at start: the server values the code asks for by numeric key,
 * the session key, the GDPR version and the sections with their feeds. It is kept in memory and in
 * preferences, so a later start has it before the next load.
 */
public final class AuthHelper {
    private static final String PREFS = "base_state";
    private static final String KEY_JSON = "json";

    private static BaseState state;

    private AuthHelper() {
    }

    /** Takes a freshly loaded base state; false (and nothing kept) when the answer is not one. */
    public static synchronized boolean setBaseState(String json) {
        BaseState parsed;
        try {
            parsed = new Gson().fromJson(json, BaseState.class);
        } catch (RuntimeException e) {
            return false;
        }
        if (parsed == null || parsed.config == null || parsed.sections == null) {
            return false;
        }
        state = parsed;
        prefs().edit().putString(KEY_JSON, json).apply();
        return true;
    }

    /** Reads the stored base state again. */
    public static synchronized void refresh() {
        String json = prefs().getString(KEY_JSON, null);
        if (json != null) {
            state = new Gson().fromJson(json, BaseState.class);
        }
    }

    private static synchronized BaseState state() {
        if (state == null) {
            refresh();
        }
        return state;
    }

    public static boolean isDataLoaded() {
        return state() != null;
    }

    /** A session is held: the base state is there and its session was saved (terms accepted). */
    public static boolean isLoggedIn() {
        return isDataLoaded() && !TextUtils.isEmpty(UserSession.getSessionKey());
    }

    public static String getSessionKey() {
        BaseState s = state();
        return s == null ? null : s.sessionKey;
    }

    /** The server value under a numeric key, or null. */
    public static String getConfigValue(int key) {
        BaseState s = state();
        return s == null || s.config == null ? null : s.config.get(String.valueOf(key));
    }

    public static String getUrlForKey(int key) {
        return getConfigValue(key);
    }

    public static String getBaseUrl(int key) {
        return getConfigValue(key);
    }

    public static String getWebSocketUrl(int key) {
        return getConfigValue(key);
    }

    public static String getArticleSource(int key) {
        return getConfigValue(key);
    }

    public static String getAuthToken(int key) {
        return getConfigValue(key);
    }

    public static GdprInfo getGdprInfo() {
        BaseState s = state();
        return s == null || s.gdpr == null ? new GdprInfo() : s.gdpr;
    }

    /** The base state's sections, or null when none is loaded. */
    public static List<Section> getSections() {
        BaseState s = state();
        return s == null ? null : s.sections;
    }

    public static Feed getFeed(String feedId) {
        FeedSection found = getFeedSection(feedId);
        return found == null ? null : found.feed;
    }

    /** The feed with this id and the section that holds it, or null. */
    public static FeedSection getFeedSection(String feedId) {
        return findSectionWithFeed(feedId, null);
    }

    /** The feed with this id in the section with that id (any section when sectionId is null), or null. */
    public static FeedSection findSectionWithFeed(String feedId, String sectionId) {
        BaseState s = state();
        if (s == null || s.sections == null || feedId == null) {
            return null;
        }
        for (Section section : s.sections) {
            if (sectionId != null && !sectionId.equals(section.getId())) {
                continue;
            }
            List<Feed> feeds = section.getFeeds();
            if (feeds == null) {
                continue;
            }
            for (Feed feed : feeds) {
                if (feedId.equals(feed.getId())) {
                    return new FeedSection(section, feed);
                }
            }
        }
        return null;
    }

    /** The feed last opened, else the base state's first feed. */
    public static Feed getSavedFeed() {
        Feed feed = getFeed(UserSession.getLastFeedId());
        BaseState s = state();
        if (feed == null && s != null && s.sections != null) {
            for (Section section : s.sections) {
                if (section.getFeeds() != null && !section.getFeeds().isEmpty()) {
                    return section.getFeeds().get(0);
                }
            }
        }
        return feed;
    }

    private static SharedPreferences prefs() {
        return ReaderApplication.Self().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

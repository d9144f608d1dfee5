/*
 * Keeps the app's screen history as two persisted settings, the current DataNavigation and a stack
 * of them, and turns each entry into an INavigationItem through NewItem. init seeds the stack with
 * the default feed. Set pushes a destination, resetting the stack first for root screens, then
 * builds its item and publishes EVENT_NAVIGATION_NEW. SetBack pops the current entry, reuses or
 * rebuilds the previous item and publishes EVENT_NAVIGATION_BACK. Built items are cached in
 * map_views under a random ui_id carried by their entry, and while block is set Set and SetBack do
 * nothing.
 */
package ru.belrolia.inosmi.navigation;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.ui.UiAbout;
import ru.belrolia.inosmi.ui.UiAboutProject;
import ru.belrolia.inosmi.ui.UiAgreement;
import ru.belrolia.inosmi.ui.UiArticleViewerWithShell;
import ru.belrolia.inosmi.ui.UiCommentViewerWithShell;
import ru.belrolia.inosmi.ui.UiFavorites;
import ru.belrolia.inosmi.ui.UiFeed;
import ru.belrolia.inosmi.ui.UiPrivacyPolicy;
import ru.belrolia.inosmi.ui.UiSearch;
import ru.ixviria.main.SettingHelper;

public class Navigation {
    /**
     * Integer keys handed to SettingHelper: the first two identify the persisted current entry and
     * stack, the next two are the events Set and SetBack publish.
     */
    public static Integer SETTING_CURRENT_NAVIGATION = 481200142;
    public static Integer SETTING_NAVIGATION_STACK = 481200143;
    public static Integer EVENT_NAVIGATION_NEW = 481200144;
    public static Integer EVENT_NAVIGATION_BACK = 481200145;
    public static Integer REQUEST_NAVIGATION_BACK = 481200146;
    public static Integer REQUEST_NAVIGATION_CLOSE_ALL_PANELS = 481200147;

    static SettingHelper.SettingSingle<DataNavigation> CURRENT_NAVIGATION =
        new SettingHelper.SettingSingle<DataNavigation>(SETTING_CURRENT_NAVIGATION);
    static SettingHelper.SettingArray<DataNavigation> NAVIGATION_STACK =
        new SettingHelper.SettingArray<DataNavigation>(SETTING_NAVIGATION_STACK, DataNavigation.class);

    public static final String NAV_FEED = "NAV_FEED";
    public static final String NAV_ARTICLE = "NAV_ARTICLE";
    public static final String NAV_COMMENT = "NAV_COMMENT";
    public static final String NAV_SEARCH = "NAV_SEARCH";
    public static final String NAV_FAVORITES = "NAV_FAVORITES";
    public static final String NAV_SETTINGS = "NAV_SETTINGS";
    public static final String NAV_ABOUT_PROJECT = "NAV_ABOUT_PROJECT";
    public static final String NAV_TERMS = "NAV_TERMS";
    public static final String NAV_PRIVACY = "NAV_PRIVACY";

    /**
     * Cache of built screens keyed by DataNavigation.ui_id; entries are dropped when their entry
     * leaves the stack, and refresh or destroy empties it.
     */
    static HashMap<Integer, INavigationItem> map_views = new HashMap<Integer, INavigationItem>();
    /**
     * When true, Set and SetBack return at once without touching the stack, the current entry or
     * the cache.
     */
    static boolean block = false;

    /**
     * Persists an empty stack; the current-entry setting is left as it was.
     */
    public static void destroy(){
        map_views.clear();
        NAVIGATION_STACK.Clear();
        NAVIGATION_STACK.Save();
    }

    public static void refresh() {
        map_views.clear();
    }

    /**
     * Resets to a one-entry stack holding the default feed, whose id is the single param, and
     * makes it current; Handshake must already hold a default feed, since its id is read directly.
     */
    public static void init(){
        map_views.clear();
        DataHandshake.DataFeed feed = Handshake.Get().getDefaultFeed();
        DataNavigation navigation_feed = new DataNavigation(NAV_FEED, feed.id);
        NAVIGATION_STACK.Clear();
        NAVIGATION_STACK.Get().add(navigation_feed);
        NAVIGATION_STACK.Save();
        CURRENT_NAVIGATION.Save(navigation_feed);
    }

    /**
     * True only when an entry lies below the current one, so a back step would not empty the
     * stack.
     */
    public static boolean HasStack(){
        if (NAVIGATION_STACK.Get().size() > 1) return true;
        return false;
    }

    public static void ClearNavs(ArrayList<DataNavigation> stack){
        for (DataNavigation nav : stack)
            ClearNav(nav);
    }
    public static void ClearNav(DataNavigation nav){
        if (nav.ui_id != null)
            map_views.remove(nav.ui_id);
    }

    /**
     * Shows the persisted current entry again, or a new default-feed entry when none is stored.
     */
    public static void SetCurrent(Context context){
        DataHandshake.DataFeed feed = Handshake.Get().getDefaultFeed();
        DataNavigation current = CURRENT_NAVIGATION.Get();
        if (current == null) {
            current = new DataNavigation(NAV_FEED, feed.id);
        }
        Set(context, current);
    }

    public static void SetBlock(boolean flag){
        block = flag;
    }

    /**
     * Returns true when a previous screen was shown, false when blocked or when the stack ran out
     * and the app fell back to the default feed.
     */
    public static boolean SetBack(Context context){
        if (block) return false;
        DataNavigation current = CURRENT_NAVIGATION.Get();
        ArrayList<DataNavigation> stack = NAVIGATION_STACK.Get();
        // DataNavigation inherits identity equals, so this removes only an element that is the
        // very same object as the stored current entry.
        stack.remove(current);
        ClearNav(current);
        NAVIGATION_STACK.Save();
        if (stack.size() > 0) {
            DataNavigation last = stack.get(stack.size() - 1);
            CURRENT_NAVIGATION.Save(last);
            INavigationItem item = null;
            // A cached item is reused only if it still exists and has no parent view; otherwise
            // the entry gets a new ui_id and a freshly built item.
            if (last.ui_id != null) {
                item = map_views.get(last.ui_id);
                if (item == null) {
                    last.ui_id = null;
                }else if (((View)item).getParent() != null){ // still attached elsewhere, build a fresh item
                    last.ui_id = null;
                    item = null;
                }
            }
            if (item == null){
                last.ui_id = (int)(Math.random() * 1000_000);
                item = NewItem(context, last);
                item.setParameters(last.params);
            }
            SettingHelper.Event(EVENT_NAVIGATION_BACK, item);
            return true;
        }else {
            // Stack emptied: reseed it with the default feed and show that feed.
            init();
            SetCurrent(context);
            return false;
        }
    }

    public static void Set(final Context context, final DataNavigation nav){
        if (block) return;
        // Reference comparison: passing the object that is already current skips the stack update
        // but still builds a fresh item below.
        if (CURRENT_NAVIGATION.Get() != nav){
            CURRENT_NAVIGATION.Save(nav);
            // Feed, favorites, search and settings are root screens: opening one resets the scroll
            // position and discards the whole stack and its cached items, so back from a root
            // screen leads to the fallback branch in SetBack.
            if (nav.id.equals(NAV_FEED) || nav.id.equals(NAV_FAVORITES) || nav.id.equals(NAV_SEARCH) || nav.id.equals(NAV_SETTINGS)) {
                App.SCROLL_POS = 0;
                ClearNavs(NAVIGATION_STACK.Get());
                NAVIGATION_STACK.Clear();
            }
            NAVIGATION_STACK.Get().add(nav);
            NAVIGATION_STACK.Save();
        }
        INavigationItem item = null;
        // Each display gets a new key in 0..999999, e.g. Math.random() returning 0.25 gives
        // 250000.
        nav.ui_id = (int)(Math.random() * 1000_000);
        try {
            item = NewItem(context, nav);
            map_views.put(nav.ui_id, item);
        }catch (Exception e){
            e.printStackTrace();
        }
        item.setParameters(nav.params);
        SettingHelper.Event(EVENT_NAVIGATION_NEW, item);
    }

    /**
     * Maps a destination id to its screen; an unknown id yields null, and NAV_SETTINGS opens
     * UiAbout.
     */
    public static INavigationItem NewItem(Context context, DataNavigation nav){
        if (nav.id.equals(NAV_FEED))
            return new UiFeed(context);
        else if (nav.id.equals(NAV_ARTICLE))
            return new UiArticleViewerWithShell(context);
        else if (nav.id.equals(NAV_COMMENT))
            return new UiCommentViewerWithShell(context);
        else if (nav.id.equals(NAV_SEARCH))
            return new UiSearch(context);
        else if (nav.id.equals(NAV_FAVORITES))
            return new UiFavorites(context);
        else if (nav.id.equals(NAV_SETTINGS))
            return new UiAbout(context);
        else if (nav.id.equals(NAV_ABOUT_PROJECT)) {
            return new UiAboutProject(context);

        }else if (nav.id.equals(NAV_TERMS)) {
            return new UiAgreement(context);

        }else if (nav.id.equals(NAV_PRIVACY)) {
            return new UiPrivacyPolicy(context);
        }
        return null;
    }

    public static DataNavigation Current(){
        return CURRENT_NAVIGATION.Get();
    }

    /**
     * Pushes and makes current without saving the stack, building an item or publishing an event.
     */
    public static void Add(DataNavigation item){
        NAVIGATION_STACK.Get().add(item);
        CURRENT_NAVIGATION.Save(item);
    }

    /**
     * Serializable destination record: id is one of the NAV_ constants, params its argument list
     * (null when built with the empty or id-only constructor), ui_id the map_views key of its
     * built item.
     */
    public static class DataNavigation implements Serializable {
        private static final long serialVersionUID = 2953319407647235627L;

        public Integer ui_id;
        public String id;
        public ArrayList<String> params;

        public DataNavigation() {
        }

        public DataNavigation(String id) {
            this.id = id;
        }

        public DataNavigation(String id, String param){
            this.id = id;
            params = new ArrayList<String>();
            params.add(param);
        }

        public DataNavigation(String id, String param1, String param2){
            this.id = id;
            params = new ArrayList<String>();
            params.add(param1);
            params.add(param2);
        }

        public boolean isFeed(){
            if (id.equals(Navigation.NAV_FEED))
                return true;
            return false;
        }

        /**
         * Matches a feed entry whose first param equals feed_id, e.g. NAV_FEED with params [f1]
         * matches f1 but not f2.
         */
        public boolean isFeed(String feed_id){
            if (isFeed()) {
                if (params != null && params.size() > 0 && params.get(0).equals(feed_id))
                    return true;
            }
            return false;
        }

        public boolean isArticle(){
            if (id.equals(Navigation.NAV_ARTICLE))
                return true;
            return false;
        }

        public boolean isComment(){
            if (id.equals(Navigation.NAV_COMMENT))
                return true;
            return false;
        }

        /**
         * Article entries keep the article id at params index 1, so at least two params are needed
         * for a match.
         */
        public boolean isArticle(String article_id){
            if (isArticle()){
                if (params != null && params.size() > 1 && params.get(1).equals(article_id))
                    return true;
            }
            return false;
        }

        /**
         * True for article entries only, the same test as isArticle.
         */
        public boolean isClosure(){
            if (id.equals(Navigation.NAV_ARTICLE))
                return true;
            return false;
        }

        public boolean isSearch(){
            if (id.equals(Navigation.NAV_SEARCH))
                return true;
            return false;
        }

        public boolean isFavorite() {
            if (id.equals(Navigation.NAV_FAVORITES))
                return true;
            return false;
        }

        public boolean isSettings() {
            if (id.equals(Navigation.NAV_SETTINGS))
                return true;
            return false;
        }
    }

    /**
     * Feed id of the current screen: params[0] for a feed, params[2] for an article with three or
     * more params, otherwise null; e.g. article params [a, b, f] give f, while [a, b] give null.
     */
    public static String getCurrentFeed() {
        DataNavigation nav = CURRENT_NAVIGATION.Get();
        if (nav != null) {
            if (nav.isArticle()) {
                if (nav.params != null && nav.params.size() > 2) {
                    return nav.params.get(2);
                }
            } else if (nav.isFeed()){
                if (nav.params != null && nav.params.size() > 0) {
                    return nav.params.get(0);
                }
            }
        }
        return null;
    }
}

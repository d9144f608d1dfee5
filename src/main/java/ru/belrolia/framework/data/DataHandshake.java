/*
 * Describes an app configuration as a tree of Serializable objects whose mapped fields carry
 * XMLExtension annotations: banners with placement rules, feed groups holding feeds, source URLs
 * and global flags. The outer class answers lookups over the two-level feed_groups to feeds
 * structure. It matches feeds by numeric id, string id or sid, and falls back to the Favorites and
 * Search feeds where no configured feed matches. valid() prunes feeds in place, and GetFeedsSize
 * caches the feed count in a transient field on its first call. Nested types add null-tolerant
 * flag readers, string parsing for banner positions and a positional string round trip for
 * banners.
 */
package ru.belrolia.framework.data;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.framework.common.Favorites;
import ru.belrolia.framework.common.Search;
import ru.ixviria.main.Utils;
import ru.ixviria.main.XMLExtension;

@SuppressWarnings({"JavaDoc", "RedundantIfStatement", "SameParameterValue", "Convert2Diamond"})
public class DataHandshake implements Serializable {

    // Fixed stream identifiers for each Serializable class here; changing one makes previously
    // serialized instances fail to deserialize with InvalidClassException.
    private static final long serialVersionUID = -7800401702313470846L;
    @XMLExtension.DataList
    public ArrayList<Data_Banner> banners;
    @XMLExtension.Data
    public String datetime;
    @XMLExtension.Data
    public Data_Extra_HS extra_data;
    @XMLExtension.DataList
    public ArrayList<DataFeedGroup> feed_groups;
    // Cached feed count filled by GetFeedsSize; being transient and unannotated, it is null again
    // after deserialization and is recomputed on the next call.
    transient Integer size;
    @XMLExtension.Data
    public DataSource sources;

    public DataHandshake() {
    }

    public boolean isRadioBannerEnabled() {
        // A null extra_data or a null flag both read as false; the Boolean is unboxed only after
        // the null check.
        return (extra_data != null && extra_data.is_radio_banner_enabled != null) && extra_data.is_radio_banner_enabled;
    }

    public boolean isSearchEnabled() {
        // Unlike the radio flag this one is a string, so only exactly "true" enables search;
        // "TRUE" or "1" read as false.
        return (extra_data != null && extra_data.is_search_enabled != null) && extra_data.is_search_enabled.equals("true");
    }

    // A missing articles URL yields an empty string, as do topicsurl and enclosureurl, while
    // commentsurl and radio yield null, so callers must test those two for null rather than for
    // empty.
    public String feedurl() {
        if (sources != null && sources.articles != null)
            return sources.articles;
        else
            return "";
    }

    public String topicsurl() {
        if (sources != null && sources.topics != null)
            return sources.topics;
        else
            return "";
    }

    public String commentsurl() {
        if (sources != null && sources.comments != null)
            return sources.comments;
        else
            return null;
    }

    public String radio() {
        if (sources != null && sources.radio != null)
            return sources.radio;
        else
            return null;
    }

    public String enclosureurl() {
        if (sources != null && sources.enclosures != null)
            return sources.enclosures;
        else
            return "";
    }

    // Matches by getIntId, so an id "42" matches 42 and a non-numeric id matches its hash code.
    // Configured feeds are searched group by group before the Favorites feed and then the Search
    // feed. A null pnumber skips the loop, and because getIntId never returns null, both fallbacks
    // fail and the result is null.
    public DataFeed GetFeed(Integer pnumber) {
        if (feed_groups != null && pnumber != null)
            for (DataFeedGroup dfg : feed_groups)
                if (dfg.feeds != null)
                    for (DataFeed df : dfg.feeds)
                        if (df.getIntId().equals(pnumber))
                            return df;
        if (Favorites.Feed().getIntId().equals(pnumber))
            return Favorites.Feed();
        if (Search.Feed().getIntId().equals(pnumber))
            return Search.Feed();
        return null;
    }

    // Compares against getId, so a feed without an id matches the concatenation of its category
    // ids, e.g. categories 12 and 7 match "127". A null id skips the loop and fails both fallback
    // equals calls, returning null.
    public DataFeed GetFeed(String id) {
        if (feed_groups != null && id != null)
            for (DataFeedGroup dfg : feed_groups)
                if (dfg.feeds != null)
                    for (DataFeed df : dfg.feeds)
                        if (df.getId().equals(id))
                            return df;
        if (Favorites.Feed().id.equals(id))
            return Favorites.Feed();
        if (Search.Feed().id.equals(id))
            return Search.Feed();
        return null;
    }

    // Returns the group holding a feed whose getId equals the raw id field of the argument. Only
    // configured groups are searched, so a feed reached only through the Favorites or Search
    // fallback gives null unless a configured feed shares its id.
    public DataFeedGroup GetFeedGroup(DataFeed feed) {
        if (feed == null)
            return null;
        if (feed_groups != null)
            for (DataFeedGroup dfg : feed_groups)
                if (dfg.feeds != null)
                    for (DataFeed df : dfg.feeds)
                        if (df.getId().equals(feed.id))
                            return dfg;
        return null;
    }

    public int GetFeedsSize() {
        // Counted once on the first call and then served from the cache, so feeds removed later by
        // valid() or other edits to feed_groups do not change the result on this instance.
        if (size == null) {
            size = 0;
            if (feed_groups != null)
                for (DataFeedGroup dfg : feed_groups)
                    if (dfg.feeds != null)
                        for (@SuppressWarnings("UnusedDeclaration") DataFeed df : dfg.feeds)
                            size++;
        }
        return size;
    }

    public ArrayList<DataFeed> GetAllFeedsList() {
        // Flattens all groups into a new list in group order, skipping groups with null feeds; the
        // list is new but holds the same DataFeed objects as the groups.
        ArrayList<DataFeed> lfeed = new ArrayList<DataFeed>();
        if (feed_groups != null)
            for (DataFeedGroup dfg : feed_groups)
                if (dfg.feeds != null)
                    for (DataFeed df : dfg.feeds)
                        lfeed.add(df);
        return lfeed;
    }

    public ArrayList<DataFeed> GetFeedsForSearch() {
        ArrayList<DataFeed> lfeed = new ArrayList<DataFeed>();
        // When a feed with sid "archive" exists, search is limited to that one feed; otherwise
        // every configured feed is returned.
        DataFeed feed = getArchiveFeed();
        if (feed != null)
            lfeed.add(feed);
        else
            lfeed = GetAllFeedsList();
        return lfeed;
    }

    public DataFeedGroup GetBase() {
        // Returns the first group, or null when feed_groups is null or empty.
        if (feed_groups != null)
            for (DataFeedGroup dfg : feed_groups)
                return dfg;
        return null;
    }

    public boolean IsValid() {
        // An empty feeds list in the first group still passes; only a null list fails.
        return datetime != null && GetBase() != null && GetBase().feeds != null;
    }

    public DataFeed getPhotoFeed() {
        return extra_data != null ? extra_data.photofeed : null;
    }

    public DataFeed getAuthorsFeed() {
        // A null feed_groups, or a null feeds list in a group reached before a match, throws
        // inside the loop and is caught, so the method returns null without searching later
        // groups.
        try {
            for (DataFeedGroup feedgroup : feed_groups)
                for (DataFeed feed : feedgroup.feeds)
                    if(feed.isAuthors())
                        return feed;
        } catch (Exception e) {
        }
        return null;
    }

    public DataFeed getDefaultFeed() {
        // First preference is a feed whose is_default is "true". The second pass returns the first
        // feed of the first group that has any, skipping empty groups. As in getAuthorsFeed, a
        // null list ends the search with null through the catch.
        try {
            for (DataFeedGroup feedgroup : feed_groups)
                for (DataFeed feed : feedgroup.feeds)
                    if (feed.isDefault())
                        return feed;
            for (DataFeedGroup feedgroup : feed_groups)
                for (DataFeed feed : feedgroup.feeds)
                    return feed;
        } catch (Exception e) {
        }
        return null;
    }

    public DataFeed getArchiveFeed() {
        return GetFeedFromSID("archive");
    }

    // Drops feeds that are neither external nor photo cards and have no categories
    public void valid() {
        if (feed_groups != null)
            for (DataFeedGroup dfg : feed_groups)
                if (dfg.feeds != null) {
                    int i, size = dfg.feeds.size();
                    // Removal shifts later feeds left, so i is stepped back and size reduced to
                    // visit the shifted element next: with [A, B, C] where only B lacks
                    // categories, B is removed at i=1, i is back to 1 after the increment, and C
                    // is checked.
                    for(i=0;i<size;i++) {
                        DataFeed feed = dfg.feeds.get(i);
                        // External feeds (type external with an http-url) and photocard feeds are
                        // kept even without categories; any other feed needs a non-empty
                        // article_categories list to stay.
                        if (!feed.isExternal() && !feed.isPhotoCard())
                            if (!(feed.article_categories != null && feed.article_categories.size() > 0)) {
                                dfg.feeds.remove(i);
                                i--;
                                size--;
                            }
                    }
            }
    }

    // Returns the first feed in group order whose extra_data.sid equals sid; feeds without
    // extra_data or sid are skipped, and a null sid never matches.
    public DataFeed GetFeedFromSID(String sid) {
        if (feed_groups != null)
            for (DataFeedGroup dfg : feed_groups)
                if (dfg.feeds != null)
                    for (DataFeed df : dfg.feeds)
                        if (df.extra_data != null && df.extra_data.sid != null)
                            if (df.extra_data.sid.equals(sid))
                                return df;
        return null;
    }

    public static class Data_Banner_Extra implements Serializable {
        private static final long serialVersionUID = -5353761685806158638L;
        /**
         * Used when position is missing, empty, non-numeric or negative.
         */
        public static final int DEFAULT_FIRST_POSITION = 6;

        @XMLExtension.Data
        public String network;
        @XMLExtension.Data
        public String is_native;
        @XMLExtension.Data
        public String position;
        @XMLExtension.DataList
        public ArrayList<String> feed_id;
        @XMLExtension.DataList
        public ArrayList<String> block_id;

        /**
         * Prints the feed id list followed by the network, or only the network (as "null" when
         * unset) when there are no feed ids.
         */
        @Override
        public String toString() {
            if (feed_id != null)
                return feed_id.toString() + " " + network;
            else
                return network + "";
        }

        public boolean isNativeBanner() {
            return is_native != null && is_native.equalsIgnoreCase("true");
        }

        /**
         * position has the form "first/step" or just "first": "3/5" and "8" give 3 and 8, and zero
         * is accepted. null, "", "abc/5", "-2", "/5" and "/" all give 6. "/" splits to an empty
         * array and "/5" to an empty first element, so both keep the default.
         */
        public Integer getFirstPositionInList() {
            Integer firstPosition = DEFAULT_FIRST_POSITION;
            if (position != null && !position.isEmpty()) {
                String firstPosStr = null;
                if (position.contains("/")) {
                    String[] positionsArray = position.split("/");
                    if (positionsArray.length > 0) firstPosStr = positionsArray[0];
                } else {
                    firstPosStr = position;
                }

                if (firstPosStr != null && !firstPosStr.isEmpty()) {
                    Integer parsed = null;
                    try {
                        parsed = Integer.parseInt(firstPosStr);
                    } catch (NumberFormatException e) {
                        return firstPosition;
                    }
                    try {
                        if (parsed < 0) return firstPosition;
                    } catch (NumberFormatException e) {
                    }
                    firstPosition = parsed;
                }
            }
            return firstPosition;
        }

        /**
         * Reads the part after the slash: "3/5" gives 5, while "3", "3/", "3/0", "3/-1" and "3/x"
         * give null, so only a positive step is returned. "3/" splits to a single element because
         * split drops trailing empty strings.
         */
        public Integer getStepInList() {
            Integer step = null;
            if (position != null && position.contains("/")) {
                String[] positionsArray = position.split("/");
                if (positionsArray.length > 1) {
                    String stepStr = positionsArray[1];
                    if (stepStr != null && !stepStr.isEmpty()) {
                        Integer parsed = null;
                        try {
                            parsed = Integer.parseInt(stepStr);
                        } catch (NumberFormatException e) {
                            return step;
                        }
                        try {
                            if (parsed <= 0) return step;
                        } catch (NumberFormatException e) {
                        }
                        step = parsed;
                    }
                }
            }
            return step;
        }
    }

    // Options for feeds and groups; DataFeed and DataFeedGroup readers compare most flags against
    // string literals, but is_main is a Boolean. It does not override equals, so the equals
    // methods that compare it match only the same instance or both null.
    public static class Data_Extra_Feed implements Serializable {

        private static final long serialVersionUID = 8072357718933864336L;

        @XMLExtension.Data(name = "app-url")
        public String appurl;
        @XMLExtension.Data
        public String article_id;
        @XMLExtension.Data(name = "b-color")
        public String back_color;
        @XMLExtension.Data
        public String display;
        @XMLExtension.Data
        public String filter;
        @XMLExtension.Data(name = "http-url")
        public String httpurl;
        @XMLExtension.Data
        public String icon;
        @XMLExtension.Data
        public String is_default;
        @XMLExtension.Data
        public String is_enabled_by_default;
        @XMLExtension.Data
        public Boolean is_main;
        @XMLExtension.Data
        public String is_pumpable;
        @XMLExtension.Data
        public String page_size;
        @XMLExtension.Data
        public String sid;
        @XMLExtension.Data
        public String type;

        public Data_Extra_Feed() {
        }

    }

    // Global options; is_radio_banner_enabled is a Boolean while is_search_enabled is a string,
    // which is why their readers in the outer class differ.
    public static class Data_Extra_HS implements Serializable {

        private static final long serialVersionUID = 8072355348933864337L;

        @XMLExtension.Data
        public String banner_network;
        @XMLExtension.Data
        public Boolean is_radio_banner_enabled;
        @XMLExtension.Data
        public String is_search_enabled;
        @XMLExtension.Data
        public String issuer_id;
        @XMLExtension.DataList
        public ArrayList<String> main_categories;
        @XMLExtension.Data
        public DataFeed photofeed;
    }

    // Lets an object be stored as one string and restored from it; Data_Banner implements it with
    // a positional list.
    public interface IStringable {
        String Get();

        void Set(String pvalue);
    }

    public interface IStringableGetter {
        IStringable Get();
    }

    public static class DataSource implements Serializable {
        private static final long serialVersionUID = 9183594256884594879L;
        @XMLExtension.Data
        public String about;
        @XMLExtension.Data
        public String articles;
        @XMLExtension.Data
        public String comments;
        @XMLExtension.Data
        public String enclosures;
        @XMLExtension.Data
        public String privacy;
        @XMLExtension.Data(name = "push-in")
        public String pushin;
        @XMLExtension.Data(name = "push-out")
        public String pushout;
        @XMLExtension.Data
        public String radio;
        @XMLExtension.Data
        public String terms;
        @XMLExtension.Data
        public String topics;
    }

    public static class Data_Banner implements Serializable, IStringable {
        private static final long serialVersionUID = -6916088706913202985L;
        @XMLExtension.Data
        public String click_uri;
        @XMLExtension.Data
        public Data_Banner_Extra extra_data;
        @XMLExtension.Data
        public String hide_after;
        @XMLExtension.Data
        public String is_dynamic;
        @XMLExtension.Data
        public String is_enabled;
        @XMLExtension.Data
        public String placement;
        @XMLExtension.Data
        public String slot_uri;

        public Data_Banner() {
        }

        /**
         * Builds a key from six fields, each null printed as "null"; extra_data is left out, so
         * banners differing only there share a key. The leading empty string forces string
         * concatenation.
         */
        public String getKey() {
            return "" + placement + is_enabled + is_dynamic + hide_after + slot_uri + click_uri;
        }

        public boolean isFullscreen() {
            return placement != null && placement.equals("fullscreen");
        }

        public boolean isSplashscreen() {
            return placement != null && placement.equals("splashscreen");
        }

        /**
         * A null or non-numeric hide_after makes parseInt throw, which yields null.
         */
        public Integer getHideAfter() {
            try {
                return Integer.parseInt(hide_after);
            } catch (Exception e) {
                return null;
            }
        }

        public boolean isBottom() {
            return placement != null && placement.equals("bottom");
        }

        public boolean isEnabled() {
            return is_enabled != null && is_enabled.equals("true");
        }

        @Override
        public boolean equals(Object o) {
            try {
                if (o instanceof Data_Banner) {
                    Data_Banner data = (Data_Banner) o;
                    // Each pair matches when both are the same reference, including both null, or
                    // are equal strings. A null field on this side facing a non-null one throws;
                    // the exception is printed and the result falls back to identity comparison.
                    // extra_data is not compared, matching getKey.
                    if (
                            (placement == data.placement || placement.equals(data.placement)) &&
                                    (is_enabled == data.is_enabled || is_enabled.equals(data.is_enabled)) &&
                                    (is_dynamic == data.is_dynamic || is_dynamic.equals(data.is_dynamic)) &&
                                    (hide_after == data.hide_after || hide_after.equals(data.hide_after)) &&
                                    (slot_uri == data.slot_uri || slot_uri.equals(data.slot_uri)) &&
                                    (click_uri == data.click_uri || click_uri.equals(data.click_uri))
                            )
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.equals(o);
        }

        @Override
        public String Get() {
            // Packs the six plain fields in this fixed order, then extra_data as a string, into
            // one string through Utils; Set reads them back by index, so both methods must keep
            // the same order.
            ArrayList<String> lr = new ArrayList<String>();
            lr.add(placement);
            lr.add(is_enabled);
            lr.add(is_dynamic);
            lr.add(hide_after);
            lr.add(slot_uri);
            lr.add(click_uri);
            lr.add(Utils.ObjectToString(extra_data));
            return Utils.ToString(lr, 2);
        }

        @Override
        public void Set(String pvalue) {
            ArrayList lr = Utils.ToArray(pvalue, 2);
            placement = (String) lr.get(0);
            is_enabled = (String) lr.get(1);
            is_dynamic = (String) lr.get(2);
            hide_after = (String) lr.get(3);
            slot_uri = (String) lr.get(4);
            click_uri = (String) lr.get(5);
            // A stored string with only six entries leaves extra_data as it was.
            if (lr.size() > 6)
                extra_data = (Data_Banner_Extra) Utils.StringToObject((String) lr.get(6));
        }

        public boolean isValid() {
            return true;
        }

    }

    public static class DataArticleCategory implements Serializable {

        private static final long serialVersionUID = 3568713457926108450L;

        @XMLExtension.Data
        public String extra_data;
        @XMLExtension.Data
        public String id;

        public DataArticleCategory() {
        }

        @Override
        public boolean equals(Object o) {
            try {
                if (o instanceof DataArticleCategory) {
                    DataArticleCategory darticleCategory = (DataArticleCategory) o;
                    // A null id on this side throws, is printed and falls back to identity
                    // comparison; extra_data may be null on both sides and still match.
                    if (
                            (id.equals(darticleCategory.id)) &&
                                    (extra_data == darticleCategory.extra_data || extra_data.equals(darticleCategory.extra_data))
                            )
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.equals(o);
        }
    }

    public static class DataFeed implements Serializable {

        private static final long serialVersionUID = 3322993753087845678L;

        @XMLExtension.DataList
        public ArrayList<DataArticleCategory> article_categories;
        /**
         * is_custom, is_custom_sort and author_id carry no XMLExtension annotation, unlike the
         * other fields, so only code assigns them.
         */
        public boolean is_custom = false;
        public boolean is_custom_sort = false;
        @XMLExtension.Data
        public Data_Extra_Feed extra_data;
        @XMLExtension.Data
        public String parent_id;
        public String author_id;
        @XMLExtension.Data
        public String id;
        /**
         * Starts as an empty string so equals can call title.equals without a null check unless
         * title is later set to null.
         */
        @XMLExtension.Data
        public String title = "";

        public DataFeed() {
        }

        public boolean isFavorites() {
            return Favorites.Feed().id.equals(id);
        }

        public boolean isPumpable() {
            return extra_data != null && extra_data.is_pumpable != null &&
                    extra_data.is_pumpable.equals("true");
        }

        public boolean isMain() {
            // The Boolean is unboxed by the comparison only after the null check.
            return extra_data != null && extra_data.is_main != null &&
                    extra_data.is_main == true;
        }

        public boolean isFilter() {
            return extra_data != null && extra_data.filter != null &&
                    extra_data.filter.equals("true");
        }

        public boolean isCalender() {
            return extra_data != null && extra_data.display != null &&
                    extra_data.display.equals("calendar");
        }

        public boolean isFiles() {
            return extra_data != null && extra_data.display != null &&
                    extra_data.display.equals("files");
        }

        public boolean isFeed() {
            return extra_data != null && extra_data.display != null &&
                    extra_data.display.equals("feed");
        }

        public boolean isExternal() {
            // Needs both type "external" and a non-null http-url; either alone reads as not
            // external.
            return extra_data != null && extra_data.type != null &&
                    extra_data.type.equals("external") && getExternalUrl() != null;
        }

        public String getExternalUrl() {
            if (extra_data != null && extra_data.httpurl != null)
                return extra_data.httpurl;
            else
                return null;
        }

        public boolean isEnabledByDefault() {
            // Defaults to enabled: only an explicit "false" disables, and a missing extra_data or
            // flag counts as enabled.
            return extra_data == null || extra_data.is_enabled_by_default == null ||
                    !extra_data.is_enabled_by_default.equals("false");
        }

        public boolean isMap() {
            return extra_data != null && extra_data.display != null &&
                    extra_data.display.equals("map");
        }

        public boolean isSchedule() {
            return extra_data != null && extra_data.display != null &&
                    extra_data.display.equals("schedule");
        }

        public boolean isArticle() {
            return extra_data != null && extra_data.display != null &&
                    extra_data.display.equals("article");
        }

        public boolean isDocs() {
            return extra_data != null && extra_data.display != null &&
                    extra_data.display.equals("docs");
        }

        public boolean isPhoto() {
            return extra_data != null && extra_data.display != null &&
                    extra_data.display.equals("photo");
        }

        public boolean isAuthorFeed() {//Часть общей ленты статей от конкретного автора
            return author_id != null;
        }

        /**
         * A parsable page_size wins, e.g. "50" gives 50; a missing or non-numeric value falls
         * through to 100 for main feeds and 30 for the rest.
         */
        public Integer getPageSize() {
            try {
                if (extra_data != null && extra_data.page_size != null)
                    return Integer.parseInt(extra_data.page_size);
            } catch (Exception e) {
            }
            if (isMain())
                return 100;
            else
                return 30;
        }

        @Override
        public boolean equals(Object o) {
            try {
                if (o instanceof DataFeed) {
                    DataFeed dfeed = (DataFeed) o;
                    // Compares title, categories and extra_data but not id. Since Data_Extra_Feed
                    // keeps Object's equals, two feeds match only when they share the same
                    // extra_data instance or both have none. A null article_categories throws, is
                    // printed and falls back to identity.
                    if (
                            (title.equals(dfeed.title)) &&
                                    (article_categories.equals(dfeed.article_categories)) &&
                                    (extra_data == dfeed.extra_data || extra_data.equals(dfeed.extra_data))
                            )
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.equals(o);
        }

        /**
         * Numeric ids parse directly. Otherwise, including a null id, the hash code of getId is
         * returned, so a feed with no id and categories 12 and 7 gets the hash of "127", not 127.
         */
        public Integer getIntId() {
            try {
                return Integer.parseInt(id);
            } catch (Exception e) {
                return getId().hashCode();
            }
        }

        /**
         * Falls back to concatenating category ids with no separator, so categories 1 and 23 and
         * categories 12 and 3 both give "123"; with no categories the result is an empty string.
         */
        public String getId() {
            if (id != null) {
                return id;
            }
            StringBuilder pid = new StringBuilder();
            if (article_categories != null && article_categories.size() > 0)
                for (DataArticleCategory dacmain : article_categories)
                    pid.append(dacmain.id);
            return pid.toString();
        }

        /**
         * Builds a query string: categories 5 and 9 with author_id 3 give
         * "category[]=5&category[]=9&author_id=3". The counter i leaves out the ampersand after
         * the last category. Without categories but with an author, the result starts with
         * "&author_id=".
         */
        public String getCategories() {
            String psections = "";
            if (article_categories != null) {
                int size = article_categories.size();
                int i = 1;
                for (DataArticleCategory dfm : article_categories) {
                    psections += "category[]=" + dfm.id;
                    if (i != size)
                        psections += "&";
                    i++;
                }
            }
            if (author_id != null)
                return psections + "&author_id=" + author_id;
            return psections;
        }

        public String getIcon() {
            if (extra_data != null && extra_data.icon != null)
                return extra_data.icon;
            else
                return null;
        }

        public boolean isDefault() {
            return (extra_data != null && extra_data.is_default != null &&
                    extra_data.is_default.equals("true"));
        }

        public boolean isSearch() {
            return Search.Feed().id.equals(id);
        }

        public boolean isSocialSeed() {
            return extra_data != null && extra_data.sid != null && extra_data.sid.equals("socialnetworks");
        }

        public boolean isAuthors() {
            return extra_data != null && extra_data.sid != null && extra_data.sid.equals("authors");
        }

        public boolean isBattlefieldAlbum() {
            return extra_data != null && extra_data.sid != null && extra_data.sid.equals("battlefield-album");
        }

        public boolean isSharpVictory() {
            return extra_data != null && extra_data.sid != null && extra_data.sid.equals("#victory70");
        }

        public boolean isVictorySongs() {
            return extra_data != null && extra_data.sid != null && extra_data.sid.equals("victory-songs");
        }

        public boolean isSovinformburo() {
            return extra_data != null && extra_data.sid != null && extra_data.sid.equals("sovinformburo");
        }

        /**
         * Generic sid test used by the shorter readers below; the fixed-sid readers above repeat
         * the same check inline.
         */
        public boolean isSid(String sid) {
            return extra_data != null && extra_data.sid != null && extra_data.sid.equals(sid);
        }

        public boolean isMediabank() {
            return isSid("mediabank");
        }

        public boolean isNews() {
            return isSid("news");
        }

        public boolean isPhotoCard() {
            return isSid("photocard");
        }

        /**
         * Keeps the given order and returns the same list instance.
         */
        public ArrayList<DataArticle> sort(ArrayList<DataArticle> ldata) {
            return ldata;
        }

        public boolean isNullList() {
            return false;
        }

        public boolean isClearBeforeUpdate() {
            return false;
        }

        public String getUpdateLink() {
            return "";
        }

        public String getDownUpdateLink() {
            return "";
        }

    }

    public static class DataFeedGroup implements Serializable {

        private static final long serialVersionUID = 4153201686030054055L;

        @XMLExtension.Data
        public Data_Extra_Feed extra_data;
        @XMLExtension.DataList
        public ArrayList<DataFeed> feeds;
        @XMLExtension.Data
        public String id;
        @XMLExtension.Data
        public String title;

        public DataFeedGroup() {
        }

        @Override
        public boolean equals(Object o) {
            try {
                if (o instanceof DataFeedGroup) {
                    DataFeedGroup df = (DataFeedGroup) o;
                    // Matches on title, extra_data identity (Data_Extra_Feed keeps Object's
                    // equals) and element-wise DataFeed.equals over feeds; id is not compared. A
                    // null title or feeds list on this side throws, is printed and falls back to
                    // identity.
                    if (
                            (title.equals(df.title)) &&
                                    (extra_data == df.extra_data || extra_data.equals(df.extra_data)) &&
                                    (feeds.equals(df.feeds))
                            )
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.equals(o);
        }

        public boolean isSidArchive() {
            // Checks the sid of the group itself; GetFeedFromSID reads only the sids of feeds, so
            // a group tagged archive does not affect getArchiveFeed.
            return extra_data != null && extra_data.sid != null && extra_data.sid.equals("archive");
        }

        public boolean isSidSocialNetwork() {
            return extra_data != null && extra_data.sid != null && extra_data.sid.equals("socialnetworks");
        }

    }

}

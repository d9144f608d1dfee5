package ru.belrolia.reader4;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.belrolia.reader.BuildConfig;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.NextPageItem;
import ru.belrolia.reader4.data.article.Publisher;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent;
import ru.belrolia.reader4.util.parse.PublisherDeserializer;
import ru.belrolia.reader4.util.parse.RuntimeTypeAdapterFactory;
import ru.belrolia.riadata.core.model.IArticle;
import ru.ixviria.main.ReaderApplication;

/**
 * The app's article engine and its stored values.
 * <ul>
 * <li>Values by name (ints, booleans, longs): a put is held until the matching commit writes it.</li>
 * <li>The installation id, the user agent, image addresses.</li>
 * <li>Feed blocks: the articles each block last loaded (JSON {@code {"articles": [...], "next": url}}), read back as
 * bundles; article JSON names are lower_underscore forms of the fields (a leading {@code m} dropped).</li>
 * <li>Favourites and the articles the user opened.</li>
 * </ul>
 */
public class ApiEngineHelper {
    private static ApiEngineHelper instance;

    /** Reads server article JSON into the app's models: mPublishedAt and publishedAt both stand for published_at. */
    public static final FieldNamingStrategy NAMING = field -> {
        String name = field.getName();
        if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    out.append('_');
                }
                out.append(Character.toLowerCase(c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    };

    private final Map<String, Integer> dutyInts = new HashMap<>();
    private final Map<String, Boolean> dutyBooleans = new HashMap<>();
    private final Map<String, Long> openedArticles = new HashMap<>();
    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(NAMING).create();
    private static final Gson PUBLISHER_GSON = new GsonBuilder()
            .registerTypeAdapterFactory(RuntimeTypeAdapterFactory.of(Publisher.class))
            .registerTypeAdapter(Publisher.class, new PublisherDeserializer()).create();
    private Store store;

    public static synchronized ApiEngineHelper getInstance() {
        if (instance == null) {
            instance = new ApiEngineHelper();
        }
        return instance;
    }

    /** The stored values (the same object as getInstance()). */
    public static ApiEngineHelper getPrefs() {
        return getInstance();
    }

    private static Context context() {
        return ReaderApplication.Self();
    }

    private SharedPreferences values() {
        return context().getSharedPreferences("engine_values", Context.MODE_PRIVATE);
    }

    private synchronized SQLiteDatabase db() {
        if (store == null) {
            store = new Store(context());
        }
        return store.getWritableDatabase();
    }

    // ---- stored values

    public synchronized int getIntValue(String key, int defaultValue) {
        Integer held = dutyInts.get(key);
        return held != null ? held : values().getInt(key, defaultValue);
    }

    public synchronized void putIntValue(String key, int value) {
        dutyInts.put(key, value);
    }

    public synchronized void commitIntDutyValues() {
        SharedPreferences.Editor editor = values().edit();
        for (Map.Entry<String, Integer> e : dutyInts.entrySet()) {
            editor.putInt(e.getKey(), e.getValue());
        }
        editor.apply();
        dutyInts.clear();
    }

    public synchronized boolean getBooleanValue(String key, boolean defaultValue) {
        Boolean held = dutyBooleans.get(key);
        return held != null ? held : values().getBoolean(key, defaultValue);
    }

    public synchronized void putBooleanValue(String key, boolean value) {
        dutyBooleans.put(key, value);
    }

    public synchronized void commitBooleanDutyValues() {
        SharedPreferences.Editor editor = values().edit();
        for (Map.Entry<String, Boolean> e : dutyBooleans.entrySet()) {
            editor.putBoolean(e.getKey(), e.getValue());
        }
        editor.apply();
        dutyBooleans.clear();
    }

    public void commitDutyValues() {
        commitIntDutyValues();
        commitBooleanDutyValues();
    }

    public long getLongValue(String key, long defaultValue) {
        return values().getLong(key, defaultValue);
    }

    public void putLongValue(String key, long value) {
        values().edit().putLong(key, value).apply();
    }

    // ---- installation and client

    /** This installation's id, made once. */
    public synchronized String getUserId(Context context) {
        String id = values().getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            values().edit().putString("installation_id", id).apply();
        }
        return id;
    }

    public String getUserAgent(Context context) {
        return "inosmi/" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The address of an image of the given height and width (quality in percent tenths) from the article source. */
    public String getImageUrl(Context context, String issuer, String id, int height, int width, int quality, String etag) {
        String source = com.AuthHelper.getArticleSource(40);
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(id)) {
            return null;
        }
        Uri.Builder uri = Uri.parse(source + "/media/" + issuer + "/" + id).buildUpon()
                .appendQueryParameter("height", String.valueOf(height))
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("quality", String.valueOf(quality));
        if (!TextUtils.isEmpty(etag)) {
            uri.appendQueryParameter("etag", etag);
        }
        return uri.build().toString();
    }

    // ---- feed blocks

    /** The address of a block's articles, from its complex id; null without one. */
    public String getArticlesUrl(String articleSource, String complexId) {
        if (TextUtils.isEmpty(articleSource) || TextUtils.isEmpty(complexId)) {
            return null;
        }
        return Uri.parse(articleSource).buildUpon().appendQueryParameter("complex_id", complexId).build().toString();
    }

    /** The address of a block's articles from its query arguments. */
    public String getPreparedUrl(String articleSource, List<String> names, List<String> values) {
        Uri.Builder uri = Uri.parse(articleSource).buildUpon();
        for (int i = 0; i < names.size() && i < values.size(); i++) {
            uri.appendQueryParameter(names.get(i), values.get(i));
        }
        return uri.build().toString();
    }

    /** The address of the next page of a block, as its last answer gave it; null when there is none. */
    public String getNextPageUrl(String articleSource, String complexId) {
        try (Cursor c = db().query("blocks", new String[]{"next_url"}, "complex_id = ?", new String[]{complexId},
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Stores a block's freshly loaded articles: status 1 replaces the block's articles (first page), 3 adds to them
     * (next page). Returns 1 when stored, 0 when the answer held no articles.
     */
    public synchronized int updateBlock(String complexId, String sectionId, String feedId, String blockId, int sortBy,
                                        String sortDir, int limit, String title, String articlesJson, int status) {
        JsonObject answer;
        try {
            answer = JsonParser.parseString(articlesJson).getAsJsonObject();
        } catch (RuntimeException e) {
            return 0;
        }
        JsonArray fresh = answer.has("articles") && answer.get("articles").isJsonArray()
                ? answer.getAsJsonArray("articles") : null;
        if (fresh == null) {
            return 0;
        }
        JsonArray stored = new JsonArray();
        if (status == 3) {
            String old = storedArticles(complexId);
            if (old != null) {
                stored = JsonParser.parseString(old).getAsJsonArray();
            }
        }
        stored.addAll(fresh);
        JsonElement next = answer.get("next");
        ContentValues row = new ContentValues();
        row.put("complex_id", complexId);
        row.put("section_id", sectionId);
        row.put("feed_id", feedId);
        row.put("block_id", blockId);
        row.put("sort_by", sortBy);
        row.put("sort_dir", sortDir);
        row.put("limit_n", limit);
        row.put("title", title);
        row.put("json", stored.toString());
        row.put("next_url", next == null || next.isJsonNull() ? null : next.getAsString());
        row.put("updated", System.currentTimeMillis());
        db().insertWithOnConflict("blocks", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return 1;
    }

    private String storedArticles(String complexId) {
        try (Cursor c = db().query("blocks", new String[]{"json"}, "complex_id = ?", new String[]{complexId},
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** A block's stored articles, then its next-page place when it has one; null when nothing is stored. */
    public ArticleBundle getArticleBundle(String complexId) {
        String json = storedArticles(complexId);
        if (json == null) {
            return null;
        }
        ArticleBundle bundle = new ArticleBundle(complexId);
        Block block = blockOf(complexId);
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            ArticleShort article = toArticleShort(e);
            if (article != null) {
                article.setBlock(block);
                bundle.getList().add(article);
            }
        }
        String next = getNextPageUrl(null, complexId);
        if (!TextUtils.isEmpty(next)) {
            bundle.getList().add(new NextPageItem(complexId, next));
        }
        return bundle;
    }

    private static Block blockOf(String complexId) {
        String[] parts = complexId == null ? new String[0] : complexId.split("/");
        Feed feed = parts.length > 1 ? com.AuthHelper.getFeed(parts[1]) : null;
        if (feed != null) {
            for (Block block : feed.getBlocks()) {
                if (complexId.equals(block.getComplexId())) {
                    return block;
                }
            }
        }
        return null;
    }

    /** Reads one article of a list; nested publisher and extra objects are kept as their JSON text. */
    public ArticleShort toArticleShort(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject o = element.getAsJsonObject().deepCopy();
        for (String[] nested : new String[][]{{"publisher", "publisher_str"}, {"extra", "extra"}}) {
            JsonElement value = o.get(nested[0]);
            if (value != null && !value.isJsonPrimitive() && !value.isJsonNull()) {
                o.remove(nested[0]);
                o.addProperty(nested[1], value.toString());
            }
        }
        return gson.fromJson(o, ArticleShort.class);
    }

    /** Drops every stored feed block, so feeds load afresh. */
    public synchronized void clearArticlesCache(Context context) {
        db().delete("blocks", null, null);
    }

    // ---- saved articles

    /** Keeps a loaded article's JSON for reading later (getArticle, getSavedArticle). */
    public synchronized void saveArticle(String issuer, String articleId, String json) {
        ContentValues row = new ContentValues();
        row.put("issuer", issuer);
        row.put("id", articleId);
        row.put("json", json);
        row.put("saved", System.currentTimeMillis());
        db().insertWithOnConflict("articles", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved article, or null when none is saved. */
    public ArticleFull getArticle(Context context, String issuer, String articleId) {
        try (Cursor c = db().query("articles", new String[]{"json"}, "issuer = ? AND id = ?",
                new String[]{issuer, articleId}, null, null, null)) {
            return c.moveToFirst() ? toArticleFull(JsonParser.parseString(c.getString(0))) : null;
        }
    }

    /** Reads a full article; the body, publisher, origin and extra it nests are kept as their JSON text. */
    public ArticleFull toArticleFull(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject o = element.getAsJsonObject().deepCopy();
        for (String[] nested : new String[][]{{"body", "content"}, {"publisher", "publisher_str"},
                {"origin", "origin_str"}, {"extra", "extra"}}) {
            JsonElement value = o.get(nested[0]);
            if (value != null && !value.isJsonPrimitive() && !value.isJsonNull()) {
                o.remove(nested[0]);
                o.addProperty(nested[1], value.toString());
            }
        }
        return gson.fromJson(o, ArticleFull.class);
    }

    public synchronized void removeSavedArticle(String issuer, String articleId) {
        db().delete("articles", "issuer = ? AND id = ?", new String[]{issuer, articleId});
    }

    // ---- favourites and opened articles

    public boolean isFavorite(Context context, String issuer, String articleId) {
        try (Cursor c = db().query("favorites", new String[]{"id"}, "issuer = ? AND id = ?",
                new String[]{String.valueOf(issuer), String.valueOf(articleId)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    public boolean isFavourite(Context context, String articleId, String issuer) {
        return isFavorite(context, issuer, articleId);
    }

    public int getFavouritesCount(Context context) {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM favorites", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Adds (operation 1) or removes (operation 2) a favourite; an added article keeps the JSON of the list row or
     * the saved article it was found in. Posts FavoriteOperationFinishedEvent.
     */
    public synchronized boolean favoriteOperation(String issuer, String articleId, int operation, String message) {
        boolean done;
        if (operation == 1) {
            ContentValues row = new ContentValues();
            row.put("issuer", issuer);
            row.put("id", articleId);
            row.put("json", findArticleJson(issuer, articleId));
            row.put("added", System.currentTimeMillis());
            done = db().insertWithOnConflict("favorites", null, row, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } else {
            done = db().delete("favorites", "issuer = ? AND id = ?", new String[]{issuer, articleId}) > 0;
        }
        new FavoriteOperationFinishedEvent(message).post();
        return done;
    }

    private String findArticleJson(String issuer, String articleId) {
        try (Cursor c = db().query("articles", new String[]{"json"}, "issuer = ? AND id = ?",
                new String[]{issuer, articleId}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getString(0);
            }
        }
        try (Cursor c = db().query("blocks", new String[]{"json"}, null, null, null, null, "updated DESC")) {
            while (c.moveToNext()) {
                for (JsonElement e : JsonParser.parseString(c.getString(0)).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("id") && articleId.equals(o.get("id").getAsString())
                            && (!o.has("issuer") || TextUtils.equals(issuer, o.get("issuer").getAsString()))) {
                        return o.toString();
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", articleId);
        o.addProperty("issuer", issuer);
        return o.toString();
    }

    /**
     * Fills the bundle with the favourites as full articles (the article screen pages through them), newest first,
     * and posts it on the event bus from the main thread, so that the screen that asked in its onCreate has
     * registered (onStart) by then.
     */
    public <T extends ArticleBundle> T loadFavorites(Context context, T bundle) {
        readFavorites(bundle, true);
        new Handler(Looper.getMainLooper()).post(() -> de.greenrobot.event.EventBus.getDefault().post(bundle));
        return bundle;
    }

    /** Fills the bundle with the favourites as list rows (with their publishers), newest first. */
    public <T extends ArticleBundle> T loadBundle(Context context, T bundle) {
        return readFavorites(bundle, false);
    }

    private <T extends ArticleBundle> T readFavorites(T bundle, boolean full) {
        try (Cursor c = db().query("favorites", new String[]{"json"}, null, null, null, null, "added DESC")) {
            while (c.moveToNext()) {
                JsonElement json = JsonParser.parseString(c.getString(0));
                IArticle article = full ? toArticleFull(json) : withPublisher(toArticleShort(json));
                if (article != null) {
                    bundle.getList().add(article);
                }
            }
        }
        return bundle;
    }

    /** Reads a list row's publisher, as the feeds' rows get theirs (NewsImpl.insertPublisherAndParseExtra). */
    private static ArticleShort withPublisher(ArticleShort row) {
        if (row != null && row.getPublisherStr() != null) {
            try {
                row.setPublisher(PUBLISHER_GSON.fromJson(row.getPublisherStr(), Publisher.class));
            } catch (RuntimeException ignored) {
                // a publisher that can't be read is left out, as in the feeds
            }
        }
        return row;
    }

    /** The saved full article, or null (the same as getArticle). */
    public ArticleFull getSavedArticle(Context context, String issuer, String articleId) {
        return getArticle(context, issuer, articleId);
    }

    /** Notes an article as opened; commitOpenedArticle stores the notes. */
    public synchronized void setArticleAsOpened(Context context, String articleId) {
        if (articleId != null) {
            openedArticles.put(articleId, System.currentTimeMillis());
        }
    }

    public synchronized void commitOpenedArticle(Context context) {
        for (Map.Entry<String, Long> e : openedArticles.entrySet()) {
            ContentValues row = new ContentValues();
            row.put("id", e.getKey());
            row.put("time", e.getValue());
            db().insertWithOnConflict("opened", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
        openedArticles.clear();
    }

    private static final class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context.getApplicationContext(), "engine.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE blocks (complex_id TEXT PRIMARY KEY, section_id TEXT, feed_id TEXT, block_id TEXT,"
                    + " sort_by INTEGER, sort_dir TEXT, limit_n INTEGER, title TEXT, json TEXT, next_url TEXT,"
                    + " updated INTEGER)");
            db.execSQL("CREATE TABLE articles (issuer TEXT, id TEXT, json TEXT, saved INTEGER, PRIMARY KEY (issuer, id))");
            db.execSQL("CREATE TABLE favorites (issuer TEXT, id TEXT, json TEXT, added INTEGER, PRIMARY KEY (issuer, id))");
            db.execSQL("CREATE TABLE opened (id TEXT PRIMARY KEY, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

package com;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.CallbackEvent;
import ru.belrolia.reader4.event.TagCallbackEvent;
import ru.belrolia.reader4.util.network.NetworkResult;
import ru.belrolia.reader4.util.network.NetworkWrapper;

/**
 * Loads articles from the article source (server value 40) off the main thread and reports each load on the
 * event bus: full articles ({@code /full?id=&issuer=}, kept in the local store) and tag lists
 * ({@code /tag?id=}). The lists a pager pages through are read back by feed id.
 */
public final class ArticleLoader {
    private static ArticleLoader instance;

    private final Map<String, ArticleBundle> lists = new HashMap<>();

    public static synchronized ArticleLoader getInstance() {
        if (instance == null) {
            instance = new ArticleLoader();
        }
        return instance;
    }

    /** Loads the article into the local store, then posts the event (code 0 when stored). */
    public void load(final String id, final String issuer, final String url, final boolean force, final CallbackEvent event) {
        new Thread(() -> {
            NetworkResult result = get("full", "id", id, "issuer", issuer);
            if (result.responseCode == 200 && result.result != null) {
                try {
                    JsonObject article = JsonParser.parseString(result.result).getAsJsonObject();
                    String articleUrl = article.has("url") ? article.get("url").getAsString() : url;
                    event.setArticle(id, issuer, articleUrl, result.result);
                    if ("web".equals(article.has("type") ? article.get("type").getAsString() : null)) {
                        event.setError(2, "web article");
                    } else {
                        ApiEngineHelper.getInstance().saveArticle(issuer, id, result.result);
                        event.setError(0, null);
                    }
                } catch (RuntimeException e) {
                    event.setError(1, String.valueOf(e.getMessage()));
                }
            } else {
                event.setError(result.responseCode == 0 ? 1 : result.responseCode, result.result);
            }
            event.post();
        }).start();
    }

    /** A feed's articles as last loaded: a stored list (search, a tag) or the feed's blocks. */
    public ArticleBundle getArticles(String feedId) {
        synchronized (lists) {
            ArticleBundle kept = lists.get(feedId);
            if (kept != null) {
                return kept;
            }
        }
        ArticleBundle bundle = new ArticleBundle(feedId);
        Feed feed = AuthHelper.getFeed(feedId);
        if (feed != null && feed.getBlocks() != null) {
            for (Block block : feed.getBlocks()) {
                ArticleBundle stored = ApiEngineHelper.getInstance().getArticleBundle(block.getComplexId());
                if (stored != null) {
                    for (Object item : stored.getList()) {
                        if (item instanceof ArticleShort) {
                            bundle.getList().add((ArticleShort) item);
                        }
                    }
                }
            }
        }
        return bundle;
    }

    /** Loads the tag's list, keeps it under the tag feed's id and posts the event with that feed. */
    public void sendEvent(final TagCallbackEvent event) {
        new Thread(() -> {
            String tagId = event.getTagItem().getId();
            NetworkResult result = get("tag", "id", tagId, null, null);
            if (result.responseCode == 200 && result.result != null) {
                JsonObject answer = JsonParser.parseString(result.result).getAsJsonObject();
                Feed feed = new Feed();
                feed.setId("tag:" + tagId);
                feed.setTitle(answer.has("title") ? answer.get("title").getAsString() : event.getTagItem().getTitle());
                ArticleBundle bundle = new ArticleBundle(feed.getId());
                JsonArray articles = answer.has("articles") ? answer.getAsJsonArray("articles") : new JsonArray();
                for (JsonElement e : articles) {
                    ArticleShort article = ApiEngineHelper.getInstance().toArticleShort(e);
                    if (article != null) {
                        bundle.getList().add(article);
                    }
                }
                synchronized (lists) {
                    lists.put(feed.getId(), bundle);
                }
                event.setTagFeed(feed);
                event.setError(0, null);
            } else {
                event.setError(result.responseCode == 0 ? 1 : result.responseCode, result.result);
            }
            event.post();
        }).start();
    }

    private static NetworkResult get(String path, String k1, String v1, String k2, String v2) {
        String source = AuthHelper.getArticleSource(40);
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(v1)) {
            return new NetworkResult(0, null);
        }
        Uri.Builder uri = Uri.parse(source + "/" + path).buildUpon().appendQueryParameter(k1, v1);
        if (k2 != null && v2 != null) {
            uri.appendQueryParameter(k2, v2);
        }
        return NetworkWrapper.getArticlesResult(uri.build().toString(),
                ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getAppContext()));
    }
}

package com;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.NextPageItem;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.CallbackEvent;
import ru.belrolia.reader4.event.TagCallbackEvent;
import ru.belrolia.reader4.util.network.NetworkResult;
import ru.belrolia.reader4.util.network.NetworkWrapper;
import ru.belrolia.reader4.util.network.WebUtil;
import ru.ixviria.main.ReaderApplication;

/**
 * Loads articles from the article source (server value 40): one article ({@code ?id=&issuer=}), a search
 * ({@code ?query=}), the next page of a block (the address its last page gave), and a tag's feed. Articles are
 * answered as {@code {"articles": [...], "next": address}}. Results go out on the event bus: the caller's
 * CallbackEvent or TagCallbackEvent, or the ArticleBundle of a search or page.
 */
public final class ArticleLoader {
    private static final ArticleLoader INSTANCE = new ArticleLoader();
    public static final String SEARCH_ID = "search";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ArticleBundle searchBundle = new ArticleBundle(SEARCH_ID);
    private int searches;

    private ArticleLoader() {
    }

    public static ArticleLoader getInstance() {
        return INSTANCE;
    }

    private static String userAgent() {
        return WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApplication.Self()));
    }

    /**
     * Loads one article in the background, saves it and answers with the callback: code 0 when saved, 2 when it
     * has no body to show here, -1 without an answer, else the HTTP code. clearOld drops the saved copy first.
     */
    public void load(String articleId, String issuer, String url, boolean clearOld, CallbackEvent callback) {
        executor.execute(() -> {
            if (clearOld) {
                ApiEngineHelper.getInstance().removeSavedArticle(issuer, articleId);
            }
            fetchArticle(articleId, issuer, url, callback);
            callback.post();
        });
    }

    /** Loads one article for its address and ids only (the answer's JSON comes with the callback). */
    public void loadArticle(String articleId, String issuer, String url, boolean clearOld, CallbackEvent callback) {
        load(articleId, issuer, url, clearOld, callback);
    }

    private void fetchArticle(String articleId, String issuer, String url, CallbackEvent callback) {
        String source = AuthHelper.getArticleSource(40);
        if (TextUtils.isEmpty(source)) {
            callback.setError(-1, "no article source");
            return;
        }
        String address = Uri.parse(source).buildUpon().appendQueryParameter("id", articleId)
                .appendQueryParameter("issuer", issuer).build().toString();
        NetworkResult result = NetworkWrapper.getArticlesResult(address, userAgent());
        if (result.responseCode == 0) {
            callback.setError(-1, "no answer");
            return;
        }
        if (result.responseCode != 200 || result.result == null) {
            callback.setError(result.responseCode, result.result);
            return;
        }
        JsonObject article;
        try {
            JsonArray articles = JsonParser.parseString(result.result).getAsJsonObject().getAsJsonArray("articles");
            if (articles == null || articles.size() == 0) {
                callback.setError(404, "no such article");
                return;
            }
            article = articles.get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            callback.setError(500, "unreadable answer");
            return;
        }
        String id = string(article, "id", articleId);
        String from = string(article, "issuer", issuer);
        String articleUrl = string(article, "url", url);
        callback.setArticle(id, from, articleUrl, result.result);
        ApiEngineHelper.getInstance().saveArticle(from, id, article.toString());
        boolean hasBody = article.has("body") && article.get("body").isJsonArray() && article.getAsJsonArray("body").size() > 0;
        callback.setError(hasBody ? 0 : 2, null);
    }

    private static String string(JsonObject o, String name, String fallback) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    /**
     * Searches articles (on the calling thread) and posts the found ones as the "search" bundle, unless a later
     * search was asked meanwhile: the screen takes the first bundle after its last ask, so that one must answer it.
     */
    public void search(String query) {
        int ask;
        synchronized (this) {
            ask = ++searches;
        }
        String source = AuthHelper.getArticleSource(40);
        ArticleBundle bundle = new ArticleBundle(SEARCH_ID);
        if (!TextUtils.isEmpty(source)) {
            String address = Uri.parse(source).buildUpon().appendQueryParameter("query", query).build().toString();
            readPage(NetworkWrapper.getArticlesResult(address, userAgent()), bundle, SEARCH_ID);
        }
        synchronized (this) {
            if (ask != searches) {
                return;
            }
            searchBundle = bundle;
        }
        EventBus.getDefault().post(bundle);
    }

    /**
     * Loads the next page of a block from the address its last page gave and stores it with the block; the next
     * page of the search is added to it and the search posted as it now stands.
     */
    public void loadPage(String complexId, String queryValue) {
        if (TextUtils.isEmpty(queryValue)) {
            return;
        }
        NetworkResult result = NetworkWrapper.getArticlesResult(queryValue, userAgent());
        if (SEARCH_ID.equals(complexId)) {
            ArticleBundle bundle = new ArticleBundle(SEARCH_ID);
            synchronized (this) {
                ArrayList<ru.belrolia.riadata.core.model.IArticle> list = searchBundle.getList();
                Object last = list.isEmpty() ? null : list.get(list.size() - 1);
                // Only the articles: the footer and the tag row the search screen inserts are not carried over.
                for (Object item : list) {
                    if (item instanceof ArticleShort) {
                        bundle.getList().add((ru.belrolia.riadata.core.model.IArticle) item);
                    }
                }
                // Only the page the search still waits for is added; a second ask for it (the footer row loads its
                // page on its first bind, the list's pre-download too) is answered with the search as it stands.
                if (!(last instanceof NextPageItem) || !queryValue.equals(((NextPageItem) last).getQueryValue())) {
                    if (last instanceof NextPageItem) {
                        bundle.getList().add((NextPageItem) last);
                    }
                    EventBus.getDefault().post(bundle);
                    return;
                }
                readPage(result, bundle, SEARCH_ID);
                // A failed page keeps its place, no longer in progress, so that it can be asked for again.
                if (result.responseCode != 200 || result.result == null) {
                    ((NextPageItem) last).setInProgress(false);
                    bundle.getList().add((NextPageItem) last);
                }
                searchBundle = bundle;
            }
            EventBus.getDefault().post(bundle);
            return;
        }
        if (result.responseCode == 200 && result.result != null) {
            ApiEngineHelper.getInstance().updateBlock(complexId, null, null, null, 0, null, 0, null, result.result, 3);
        }
    }

    private static void readPage(NetworkResult result, ArticleBundle bundle, String listId) {
        if (result.responseCode != 200 || result.result == null) {
            return;
        }
        try {
            JsonObject answer = JsonParser.parseString(result.result).getAsJsonObject();
            JsonArray articles = answer.getAsJsonArray("articles");
            if (articles != null) {
                for (JsonElement e : articles) {
                    ArticleShort article = ApiEngineHelper.getInstance().toArticleShort(e);
                    if (article != null) {
                        bundle.getList().add(article);
                    }
                }
            }
            JsonElement next = answer.get("next");
            if (next != null && !next.isJsonNull()) {
                bundle.getList().add(new NextPageItem(listId, next.getAsString()));
            }
        } catch (RuntimeException e) {
            ErrorReporter.log(e);
        }
    }

    /** The articles of a feed as stored (the "search" id gives the last search). */
    public ArticleBundle getArticles(String feedId) {
        if (SEARCH_ID.equals(feedId)) {
            synchronized (this) {
                return searchBundle;
            }
        }
        ArticleBundle bundle = new ArticleBundle(feedId);
        Feed feed = AuthHelper.getFeed(feedId);
        if (feed != null) {
            for (Block block : feed.getBlocks()) {
                ArticleBundle stored = ApiEngineHelper.getInstance().getArticleBundle(block.getComplexId());
                if (stored != null) {
                    bundle.getList().addAll(stored.getList());
                }
            }
        }
        return bundle;
    }

    /** Makes the feed of the event's tag (one block of the tag's articles) and posts the event with it. */
    public void sendEvent(TagCallbackEvent event) {
        if (event.getTagItem() == null || TextUtils.isEmpty(event.getTagItem().getId())) {
            event.setError(404, "no tag");
        } else {
            String tagId = event.getTagItem().getId();
            String feedId = "tag-" + tagId;
            Block block = new Block(feedId + "-1", "tags/" + feedId + "/" + feedId + "-1", feedId,
                    event.getTagItem().getTitle(), Collections.singletonList("tag"), Collections.singletonList(tagId));
            ArrayList<Block> blocks = new ArrayList<>();
            blocks.add(block);
            event.setTagFeed(new Feed(feedId, event.getTagItem().getTitle(), blocks));
            event.setError(0, null);
        }
        event.post();
    }
}

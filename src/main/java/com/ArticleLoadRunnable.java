package com;

import java.util.ArrayList;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.IBodyItem;

/**
 * Shows an article the screen was handed: its body (or the saved copy's) goes to the callback; without a
 * body the callback offers a reload.
 */
public final class ArticleLoadRunnable implements Runnable {
    private final ArticleFull article;
    private final String id;
    private final String issuer;
    private final String url;
    private final int state;
    private final ArticleActivityCallback callback;

    public ArticleLoadRunnable(ArticleFull article, String id, String issuer, String url, int state,
                               ArticleActivityCallback callback) {
        this.article = article;
        this.id = id;
        this.issuer = issuer;
        this.url = url;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback == null) {
            return;
        }
        ArticleFull full = article != null ? article
                : ApiEngineHelper.getInstance().getSavedArticle(ReaderApp.getAppContext(), issuer, id);
        ArrayList<IBodyItem> body = full == null ? null : full.getBody();
        if (body == null || body.isEmpty()) {
            callback.onShowReloadDialog(id, issuer, url);
            return;
        }
        ArticleStateStore.getInstance().setState(id, issuer, url, 0L, true, state);
        callback.onSetAdapterData(body, full.getType() == null ? "" : full.getType());
    }
}

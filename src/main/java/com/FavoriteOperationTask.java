package com;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.ixviria.main.ReaderApplication;

/** Adds (operation 1) or removes (operation 2) a favourite article off the main thread. */
public class FavoriteOperationTask extends Thread {
    private final String issuer;
    private final String articleId;
    private final int operation;

    public FavoriteOperationTask(String issuer, String articleId, int operation) {
        this.issuer = issuer;
        this.articleId = articleId;
        this.operation = operation;
    }

    @Override
    public void run() {
        String message = ReaderApplication.Self().getString(operation == 1
                ? ru.belrolia.inosmi.R.string.favorite_added : ru.belrolia.inosmi.R.string.favorite_removed);
        ApiEngineHelper.getInstance().favoriteOperation(issuer, articleId, operation, message);
    }
}

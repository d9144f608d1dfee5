/*
 * Holds the string keys for the one-article and web-article flags.
 */
package ru.belrolia.inosmi.articles.view;

public final class InosmiArticlesActivityKt {
    public static final String ONE_ARTICLE_KEY = "is_one_article";
    public static final String WEB_ARTICLE_KEY = "is_web_article";
}

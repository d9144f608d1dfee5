/*
 * Stateless IArticle item with no fields; its $stable constant is zero.
 */
package ru.belrolia.riadata.core.model.article;

import ru.belrolia.riadata.core.model.IArticle;

public final class SearchArticlesListTitle implements IArticle {
    public static final int $stable = 0;
}

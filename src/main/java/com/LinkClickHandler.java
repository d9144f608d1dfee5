package com;

import android.net.Uri;

import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader5.util.linkmovement.OnLinkClickedImpl;

/**
 * Handles a link tapped in an article's text: a tag link (an address with a tag path and its id) opens the tag's
 * list through the screen; any other link goes to the interceptor, which opens it.
 */
public final class LinkClickHandler {
    private final TagSelectListener tagSelectListener;
    private OnLinkClickedImpl interceptor;

    public LinkClickHandler(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    public void setInterceptor(OnLinkClickedImpl interceptor) {
        this.interceptor = interceptor;
    }

    /** The text shown now and its article, for the links tapped in it. */
    public void bindContent(String html, String articleId) {
        if (interceptor != null) {
            interceptor.setArticleId(articleId);
        }
    }

    public boolean onLinkClick(String url, CharSequence text) {
        Uri uri = Uri.parse(url);
        String tagId = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        if (uri.getPath() != null && uri.getPath().endsWith("/tag") && tagId != null) {
            tagSelectListener.selectTag(new TagItem(tagId, String.valueOf(text), url, false));
            return true;
        }
        return interceptor != null && interceptor.onLinkClicked(url);
    }
}

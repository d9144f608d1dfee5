package com;

import android.view.View;
import android.webkit.WebView;

import ru.belrolia.reader4.data.article.body.BodyItem;

/** An embedded page: the item's HTML in a web view. */
public final class ExternalBodyHolder extends BaseViewHolder {
    private final WebView webView;

    public ExternalBodyHolder(View itemView) {
        super(itemView);
        webView = itemView.findViewById(R.id.item_body_external_web_view);
    }

    /** Clears the page the view showed for an earlier item. */
    public void reset() {
        webView.loadUrl("about:blank");
    }

    public void onBind(BodyItem item) {
        mCurrentBodyItem = item;
        webView.loadDataWithBaseURL(item.getUrl(), DensityUtils.orEmpty(item.getHtml()), "text/html", "utf-8", null);
    }
}

/*
 * Shows an iframe fragment as a live web page inside an article row. Prepare takes the first src
 * attribute from the HTML and sizes the row by scaling a 100 by 100 base to the article image
 * width. GetItem creates the WebView and starts loading it on its first call only, and onClose
 * removes and destroys it.
 */
package ru.belrolia.inosmi.item;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.belrolia.inosmi.ui.UiArticleView;
import ru.ixviria.main.VovaMetrics;

public class ItemArticleIframeWeb extends UiArticleView.Item {
    RelativeLayout rel;
    String url;
    WebView web;
    /**
     * Captures the quoted value of the first src attribute; if nothing matches, url stays null.
     */
    String src_pattern = "src=\"([^\"]*)\"";
    String str;
    int w = 100, h = 100;
    boolean is_first = true;

    public ItemArticleIframeWeb(UiArticleView view, String _str) {
        super(view);
        this.str = _str;
    }

    @Override
    public View GetItem(View convertView) {
        // The guard makes repeated GetItem calls reuse one WebView instead of building and loading
        // a new one.
        if (is_first) {
            is_first = false;
            web = new WebView(getContext());
            rel.addView(web, 0, new RelativeLayout.LayoutParams(w, h) {
                {
                    topMargin = VovaMetrics.d20;
                    addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                }
            });
            WebSettings settings = web.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            web.setWebViewClient(new WebViewClient());
            web.setWebChromeClient(new WebChromeClient());
            web.loadUrl(url);
            web.setBackgroundColor(Color.TRANSPARENT);
        }
        return rel;
    }

    @Override
    public void Prepare() {
        Matcher matcher = Pattern.compile(src_pattern).matcher(str);
        if (matcher.find()) {
            url = matcher.group(1);
        }
        rel = new RelativeLayout(getContext());
        // k scales the square base to the image width; a width of 600 gives k = 6, so h becomes
        // 600 and the row height is 600 plus d20 for the top margin.
        float k = (float)UiArticleView.getImgW() / (float)w;
        h *= k;
        w = UiArticleView.getImgW();
        rel.setLayoutParams(new AbsListView.LayoutParams(-1, h + VovaMetrics.d20));
    }

    @Override
    public void onClose() {
        if (web != null) {
            rel.removeView(web);
            web.destroy();
            web = null;
        }
    }
}

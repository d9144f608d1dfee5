/*
 * A link span drawn in a fixed color, with an underline only on links counted as articles.
 */
package ru.belrolia.inosmi.ui;

import android.text.TextPaint;
import android.text.style.URLSpan;

import ru.belrolia.inosmi.R;
import ru.ixviria.main.Q;

public class URLSpanBlack extends URLSpan {

    Integer color;
    boolean is_article = false;

    public URLSpanBlack(String url) {
        super(url);
        color = Q.getColor(R.color.main);
        // Only URLs containing "rme-rian" are underlined; all other links get the main color
        // without an underline.
        if (url.contains("rme-rian"))
            is_article = true;
    }

    /**
     * A span given an explicit color is always treated as an article link and underlined.
     */
    public URLSpanBlack(String url, Integer color) {
        super(url);
        this.color = color;
        is_article = true;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets its own link color and underline first, and the lines below override
        // both.
        super.updateDrawState(ds);
        try {
            ds.setColor(color);
            if (!is_article) {
                ds.setUnderlineText(false);
            } else {
                ds.setUnderlineText(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

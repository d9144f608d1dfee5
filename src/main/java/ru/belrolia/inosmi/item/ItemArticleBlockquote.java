/*
 * Renders an HTML blockquote as a colored block of bold, slanted white text whose links open
 * through Starter. Prepare must run before GetItem. Prepare builds the container and text view,
 * converts the HTML and swaps each link span for a white one. GetItem only attaches the link
 * handler and returns the container. Every instance shares one static TextPaint, which is built on
 * the first Prepare and rebuilt after clearPaints.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.ui.URLSpanBlack;
import ru.belrolia.inosmi.ui.UiArticleView;
import ru.ixviria.common.LPR;
import ru.ixviria.main.LinkMovementMethod;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;

public class ItemArticleBlockquote extends UiArticleView.Item {
    RelativeLayout container;
    Integer color;
    String html;
    TextView textView;

    /**
     * Layout that paints its area below the top offset in the given color before drawing its
     * children, so the quote text sits on a filled band.
     */
    public static class MyRelativeLayout extends RelativeLayout {
        Paint paint;
        Rect rect;

        public MyRelativeLayout(Context context, final Integer color) {
            super(context);
            paint = new Paint() {
                {
                    setColor(color);
                }
            };
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The rectangle is built on the first draw from the measured size and reused on later
            // draws. Its top at getOffsetV matches the container's top padding, so that gap stays
            // unpainted.
            if (rect == null) rect = new Rect(0, UiArticleView.getOffsetV(), getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRect(rect, paint);
            super.dispatchDraw(canvas);
        }
    }

    public ItemArticleBlockquote(UiArticleView parent, Integer color, String html) {
        super(parent);
        this.color = color;
        this.html = html;
    }

    @Override
    public View GetItem(View convertView) {
        // The handler is installed on each call. Link taps go to Starter.OpenLink with the target
        // URL, and url_source is ignored.
        textView.setMovementMethod(LinkMovementMethod.getInstance(new LinkMovementMethod.IUrlHandler() {
            @Override
            public void post(String url, String url_source) {
                Starter.OpenLink(getContext(), url);
            }
        }));
        return container;
    }

    static TextPaint textPaint;

    /**
     * Dropping the shared paint makes the next Prepare rebuild it, which picks up the current
     * UiArticleView.font.
     */
    public static void clearPaints() {
        textPaint = null;
    }

    @Override
    public void Prepare() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            // The size is one more than what Q.getRealSize returns for the article font.
            textPaint.setTextSize(Q.getRealSize(UiArticleView.font)+1);
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setFakeBoldText(true);
            textPaint.setTextSkewX(-0.2f);
        }

        container = new MyRelativeLayout(getContext(), color);
        textView = new TextView(getContext());
        container.addView(textView, LPR.create().wrapH().get());

        container.setPadding(0, UiArticleView.getOffsetV(), 0, 0);

        int offset = UiArticleView.getOffset();
        // Left and bottom get an extra VovaMetrics.d5 on top of the shared offset.
        textView.setPadding(offset + VovaMetrics.d5, offset, offset, offset + VovaMetrics.d5);
        textView.getPaint().set(textPaint);
        textView.setTextColor(Color.WHITE);

        // Every occurrence of the substring is replaced, so Html.fromHtml parses the quote as a
        // plain block instead of applying its own quote formatting.
        html = html.replace("blockquote","div");

        // The casts here and in the loop assume trim returns a mutable Spannable.
        Spanned spanned = (Spanned) UiArticleView.trim(Html.fromHtml(html));
        URLSpan spans2[] = spanned.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan sp : spans2) {
            // Start and end are read before the span is removed, because a removed span no longer
            // reports its range.
            int start = spanned.getSpanStart(sp);
            int end = spanned.getSpanEnd(sp);
            ((Spannable) spanned).removeSpan(sp);
            ((Spannable) spanned).setSpan(new URLSpanBlack(sp.getURL(), Color.WHITE), start, end, 0);
        }
        textView.setText(spanned);
    }

    @Override
    public void onClose() {
    }
}

package com;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** Link movement that hands a tapped link (its address and text) to the LinkClickHandler. */
public final class ClickableMovementMethod extends LinkMovementMethod {
    private final LinkClickHandler handler;

    public ClickableMovementMethod(LinkClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                if (links.length > 0) {
                    URLSpan link = links[links.length - 1];
                    CharSequence text = buffer.subSequence(buffer.getSpanStart(link), buffer.getSpanEnd(link));
                    handler.onLinkClick(link.getURL(), text);
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}

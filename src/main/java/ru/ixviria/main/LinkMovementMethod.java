package ru.ixviria.main;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** Link taps in a TextView go to a handler with the link's address and its text. */
public class LinkMovementMethod extends android.text.method.LinkMovementMethod {
	public interface IUrlHandler {
		void post(String url, String text);
	}

	final IUrlHandler handler;

	LinkMovementMethod(IUrlHandler handler) {
		this.handler = handler;
	}

	public static LinkMovementMethod getInstance(IUrlHandler handler) {
		return new LinkMovementMethod(handler);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(widget, buffer, event);
		}
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
		if (links.length == 0) {
			return super.onTouchEvent(widget, buffer, event);
		}
		URLSpan link = links[0];
		handler.post(link.getURL(), buffer.subSequence(buffer.getSpanStart(link), buffer.getSpanEnd(link)).toString());
		return true;
	}
}

/*
 * Turns one HTML fragment of an article into a padded TextView inside a RelativeLayout that
 * UiArticleView shows as a list item. Prepare must run first: it parses the HTML, records an
 * anchor id from an h3 heading, trims blank lines, restyles links and builds the views. GetItem
 * then wires link handling and returns the prepared layout, or GetNull when nothing was built or
 * the item was closed. Links starting with "#" scroll the parent grid to the text item whose id
 * matches, other links go to Starter.OpenLink, and a whole-item uri opens through an ACTION_VIEW
 * intent. Refresh reapplies the font size and onClose drops the text and the view.
 */
package ru.belrolia.inosmi.item;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.ui.URLSpanBlack;
import ru.belrolia.inosmi.ui.UiArticleView;
import ru.ixviria.main.LinkMovementMethod;
import ru.ixviria.main.Q;
import ru.ixviria.main.ThreadTransanction;

public class ItemArticleText extends UiArticleView.Item implements View.OnClickListener {

	/**
	 * Raw HTML until Prepare parses it, then "", then null after onClose, so GetItem's text !=
	 * null check tells a closed item from a live one.
	 */
	public String text;
	public String uri;
	public boolean wrap = false;

	/**
	 * Set by Prepare from the id attribute of the first matching h3 tag; "#" links elsewhere in
	 * the article are compared against it.
	 */
	String id = null;

	float line_spacing_multiplier = 1;

	public ItemArticleText(UiArticleView parent, String text,
			float line_spacing_multiplier) {
		super(parent);
		this.text = text;

		this.line_spacing_multiplier = line_spacing_multiplier;
	}

	public ItemArticleText(UiArticleView parent, String text, String uri,
			float line_spacing_multiplier) {
		super(parent);
		this.text = text;
		this.uri = uri;

		this.line_spacing_multiplier = line_spacing_multiplier;
	}

	public ItemArticleText(UiArticleView parent, String text, boolean wrap,
			float line_spacing_multiplier) {
		super(parent);
		this.text = text;
		this.wrap = wrap;

		this.line_spacing_multiplier = line_spacing_multiplier;
	}

	public String getId() {
		return id;
	}

	@Override
	public void onClick(View v) {
		if (uri != null) {
			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
				uri = "http://" + uri;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			getContext().startActivity(intent);
		}
	}

	RelativeLayout rel;

	@Override
	public View GetItem(View convertView) {
		try {
			if (textView != null && text != null && spanned != null
					&& spanned.length() != 0) {
				textView.setMovementMethod(LinkMovementMethod
						.getInstance(new LinkMovementMethod.IUrlHandler() {
							public void post(String url, String str) {
								ThreadTransanction.BAssert.log("link " + url);
								if (url.startsWith("#")) {
									String id = url.substring(1);
									// i counts every item, not only text items, so it stays equal
									// to the item's position in ui_parent.items handed to
									// grid.setSelection; only the first matching id is selected.
									int i = 0;
									for (UiArticleView.Item item : ui_parent.items) {
										if (item instanceof ItemArticleText) {
											String item_id = ((ItemArticleText) item)
													.getId();
											if (item_id != null
													&& item_id.equals(id)) {
												ui_parent.grid.setSelection(i);
												break;
											}
										}
										i++;
									}
								} else {
									Starter.OpenLink(getContext(), url);
								}
							}
						}));

				setFocusFalse(textView);
				return rel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetNull();
	}

	TextView textView;

	@Override
	public void Refresh() {
		try {
			// Here UiArticleView.font goes straight to the TextView, while Prepare passed it
			// through Q.getRealSize into the paint.
			if (textView != null)
				textView.setTextSize(UiArticleView.font);

			if (rel != null)
				rel.requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Spanned spanned;

	public boolean is_top_padding = true;

	static String ID_PATTERN = "<h3\\s+[^>]*id=\"([^\"]*)\"[^>]*>";

	public TextPaint tp;

	@Override
	public void Prepare() {
		try {
			if (tp == null) {
				tp = new TextPaint();
				tp.setTextSize(Q.getRealSize(UiArticleView.font));
				tp.setAntiAlias(true);
				tp.setSubpixelText(false);
			}

			// The cheap contains check gates the regex, which captures the id value of an h3 tag,
			// e.g. <h3 id="s2"> yields "s2".
			if (text.contains("<h3 id")) {

				Pattern id_pattern = Pattern.compile(ID_PATTERN);
				Matcher matcher = id_pattern.matcher(text);
				if (matcher.find()) {
					id = matcher.group(1);
				}
			}

			// Drops a leading "<br>" (4 characters) so the block does not open with a line break.
			if (text.startsWith("<br>")) {
				text = text.substring(4).intern();
			}

			spanned = Html.fromHtml(text);

			text = "";

			// Strips newlines at both ends, e.g. "\n\nText\n" becomes "Text", so only the padding
			// sets the gap between items.
			while (spanned.toString().startsWith("\n")) {
				spanned = (Spanned) spanned.subSequence(1, spanned.length());
			}
			while (spanned.toString().endsWith("\n")) {
				spanned = (Spanned) spanned.subSequence(0,
						spanned.length() - 1);
			}

			// getSpans returns an array snapshot, so removing and re-adding spans inside the loop
			// does not disturb iteration; each link keeps its start, end and URL but becomes a
			// URLSpanBlack. The Spannable casts depend on fromHtml and subSequence returning a
			// mutable spanned type; otherwise the catch ends Prepare before rel gets its TextView.
			URLSpan[] uspans = spanned.getSpans(0, spanned.length(),
					URLSpan.class);

			for (URLSpan uspan : uspans) {
				int a, b;

				a = spanned.getSpanStart(uspan);
				b = spanned.getSpanEnd(uspan);

				((Spannable) spanned).removeSpan(uspan);

				URLSpanBlack us2 = new URLSpanBlack(uspan.getURL());
				((Spannable) spanned).setSpan(us2, a, b, 0);
			}

			rel = new RelativeLayout(getContext(), null, 0);
			textView = new TextView(getContext(), null, 0);

			// A positive textSize overrides the font-derived size in tp; the default 0 keeps it.
			if (textSize > 0) {
				tp.setTextSize(textSize);
			}

			textView.getPaint().set(tp);

			if (uri != null) {
				textView.setOnClickListener(this);
			}

			textView.setText(spanned);

			// Dark mode forces light grey and ignores textColor.
			if (ui_parent.is_black) {
				textView.setTextColor(0xFFCCCCCC);
			} else {
				textView.setTextColor(textColor);
			}

			textView.setLineSpacing(0, line_spacing_multiplier);

			textView.setBackgroundColor(backgroundColor);

			// Top padding applies only when is_top_padding is set and wrap is not.
			textView.setPadding(UiArticleView.getOffset(),
					is_top_padding && !wrap ? UiArticleView.getOffsetV() : 0,
					UiArticleView.getOffset(), 0);

			rel.addView(textView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks back from the end past whitespace: for "ab  " i stops at 1 and becomes 2, returning
	 * "ab"; all-whitespace input gives an empty sequence, null gives "", and input without
	 * trailing whitespace is returned as is.
	 */
	public CharSequence trimTrailingWhitespace(CharSequence source) {
		try {
			if (source == null)
				return "";

			int i = source.length();

			do {
				--i;
			} while (i >= 0 && Character.isWhitespace(source.charAt(i)));

			i++;

			if (i == source.length())
				return source;

			return source.subSequence(0, i);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return source;
	}

	public Integer textColor = 0xFF555555;
	public Integer backgroundColor = 0;
	public Integer textSize = 0;

	@Override
	public void onClose() {
		try {
			spanned = null;
			text = null;
			if (textView != null) {
				textView.setText("");
			}

			textView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package ru.ixviria.main;

import android.text.Html;
import android.text.Spanned;

/** HTML to styled text (a Spannable, so callers may replace its spans). */
public class HtmlToSpannedConverter {
	public static Spanned Convert(String html) {
		return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
	}
}

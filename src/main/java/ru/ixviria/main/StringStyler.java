/*
 * Builds styled text by appending pieces, each with an optional TextAppearanceSpan from a style
 * resource, and returns the result as immutable Spanned text.
 */
package ru.ixviria.main;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.TextAppearanceSpan;

public class StringStyler {
    /**
     * start marks where the next styled piece begins.
     */
    int start = 0, end = 0;
    SpannableStringBuilder builder;
    public StringStyler(){
	    builder = new SpannableStringBuilder();
    }
    public StringStyler append(CharSequence text, int styleId) {
	TextAppearanceSpan span = new TextAppearanceSpan(ReaderApplication.Self(), styleId);
	builder.append(text);
	end = builder.length();
	// Exclusive bounds keep the style from spreading onto text appended later.
	builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	start = builder.length();
	return this;
}
    public StringStyler append(String text) {
	builder.append(text);
	start = builder.length();
	return this;
}
    public static StringStyler create(CharSequence text, int styleId){
	return new StringStyler().append(text, styleId);
    }
    public Spanned Get() {
	return new SpannedString(builder);
    }
}

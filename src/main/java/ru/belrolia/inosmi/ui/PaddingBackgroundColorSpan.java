/*
 * Line background span that paints a solid rectangle behind each line's measured text, widened by
 * the padding on both sides, and restores the paint colour afterwards so the text itself draws in
 * its own colour.
 */
package ru.belrolia.inosmi.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

public class PaddingBackgroundColorSpan implements LineBackgroundSpan {
    private int mBackgroundColor, mPadding;
    private Rect mBgRect;

    public PaddingBackgroundColorSpan(int backgroundColor, int padding) {
        mBackgroundColor = backgroundColor;
        mPadding = padding;
        mBgRect = new Rect();
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right,
                               int top, int baseline, int bottom, CharSequence text,
                               int start, int end, int lineNumber) {
        int textWidth = Math.round(p.measureText(text, start, end));
        final int paintColor = p.getColor();
        mBgRect.set(left - mPadding, top - (lineNumber != 0? -mPadding / 2: mPadding / 2), left + textWidth + mPadding, bottom + (mPadding / 2));
        p.setColor(mBackgroundColor);
        c.drawRect(mBgRect, p);
        p.setColor(paintColor);
    }
}

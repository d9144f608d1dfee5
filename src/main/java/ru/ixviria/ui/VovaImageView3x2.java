/*
 * Keeps the measured width and makes height width × 0.67, cut down to a whole number: a width of
 * 301 gives 201.67, so 201.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.util.AttributeSet;

public class VovaImageView3x2 extends VovaImageView {
    public VovaImageView3x2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), (int)(getMeasuredWidth()*0.67));
    }
}

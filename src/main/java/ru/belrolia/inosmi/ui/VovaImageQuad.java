/*
 * Square parallax image view with a dark gray background.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.util.AttributeSet;

public class VovaImageQuad extends UiImageParalax {

    public VovaImageQuad(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Opaque dark gray fill painted behind the image.
        setBackgroundColor(0xff333333);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is set equal to the measured width, so a width of 300 px yields 300 × 300.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 1f));
    }

}

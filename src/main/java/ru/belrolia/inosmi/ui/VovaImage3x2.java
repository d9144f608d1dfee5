/*
 * Parallax image view whose height follows its measured width at a ratio of 0.67.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.util.AttributeSet;

public class VovaImage3x2 extends UiImageParalax {

    public VovaImage3x2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured height, e.g. a width of 600 px gives (int)(600 × 0.67) = 402 px.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 0.67));
    }

}

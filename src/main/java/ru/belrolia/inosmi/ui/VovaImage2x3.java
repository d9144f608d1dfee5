/*
 * Parallax image view whose height follows its measured width at a ratio of 1.27.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.util.AttributeSet;

public class VovaImage2x3 extends UiImageParalax {

    public VovaImage2x3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured height, e.g. a width of 400 px gives (int)(400 × 1.27) = 508 px.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 1.27));
    }

}

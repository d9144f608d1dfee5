/*
 * Lets the parent spec set the width, then makes height width × 1.27, cut down to a whole number:
 * a width of 300 gives a height of 381.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.il.ILImageView;

public class VovaImageView2x3 extends ILImageView {
    public VovaImageView2x3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), (int)(getMeasuredWidth()*1.27));
    }
}

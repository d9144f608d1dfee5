/*
 * Keeps the width from the parent spec and sets height equal to it, ignoring the height spec, so
 * the view is always square.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.il.ILImageView;

public class VovaImageViewQuad extends ILImageView {
    public VovaImageViewQuad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}

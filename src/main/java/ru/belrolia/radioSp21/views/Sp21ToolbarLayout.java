/*
 * A Material toolbar that takes the primary tint background when it is built. After every layout
 * pass it gives each direct TextView child the TypefaceProvider font and removes font padding.
 */
package ru.belrolia.radioSp21.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.ColorResources;
import com.TypefaceProvider;

public final class Sp21ToolbarLayout extends MaterialToolbar {
    public Sp21ToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackground(context);
    }

    public Sp21ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs on each layout pass, so title views the toolbar creates later also get the
        // font. Only direct children are checked, not nested ones.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTypeface(TypefaceProvider.getTypeface());
                textView.setIncludeFontPadding(false);
            }
        }
    }

    public final void applyBackground(Context context) {
        setBackgroundResource(ColorResources.tint_primary);
    }
}

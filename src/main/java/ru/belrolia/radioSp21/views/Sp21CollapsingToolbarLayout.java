/*
 * A collapsing toolbar that, in either constructor, sets the primary tint background and uses the
 * TypefaceProvider font for both the collapsed and the expanded title.
 */
package ru.belrolia.radioSp21.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ColorResources;
import com.TypefaceProvider;

public final class Sp21CollapsingToolbarLayout extends CollapsingToolbarLayout {
    public Sp21CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Sp21CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        setBackgroundResource(ColorResources.tint_primary);
        setCollapsedTitleTypeface(TypefaceProvider.getTypeface());
        setExpandedTitleTypeface(TypefaceProvider.getTypeface());
    }
}

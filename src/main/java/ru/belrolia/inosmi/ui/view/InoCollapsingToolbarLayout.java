/*
 * Collapsing toolbar that, in every constructor, sets a background resource and makes both the
 * collapsed and expanded title typefaces bold. This applies whether it is inflated from XML or
 * built in code.
 */
package ru.belrolia.inosmi.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ColorResources2;

import ru.belrolia.reader5.util.TypefaceHelperKt;

public final class InoCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public InoCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public InoCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public InoCollapsingToolbarLayout(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * init is public, so it can be called again. Each call resets the background and both
     * typefaces, overriding anything set since construction. The context argument is not used.
     */
    public final void init(Context context) {
        this.setBackgroundResource(ColorResources2.bg_primary);
        this.setCollapsedTitleTypeface(TypefaceHelperKt.bold());
        this.setExpandedTitleTypeface(TypefaceHelperKt.bold());
    }
}

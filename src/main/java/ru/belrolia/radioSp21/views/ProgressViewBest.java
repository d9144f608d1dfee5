/*
 * A FrameLayout that inflates the progress layout into itself in either constructor, and switches
 * between VISIBLE and GONE through show and hide.
 */
package ru.belrolia.radioSp21.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.LayoutIds;

public final class ProgressViewBest extends FrameLayout {

    public ProgressViewBest(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public final void inflateLayout() {
        // Passing this as the root attaches the inflated views as children.
        View.inflate(getContext(), LayoutIds.view_progress, this);
    }

    public final void show() {
        setVisibility(VISIBLE);
    }

    public final void hide() {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        setVisibility(GONE);
    }

    public ProgressViewBest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }
}

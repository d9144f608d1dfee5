package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A loading spinner over the screen; theme 1 is the dark one, anything else the light one. */
public class ProgressView extends FrameLayout {
    private final ProgressBar bar;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setTheme(0);
    }

    public void setTheme(int theme) {
        bar.setIndeterminateTintList(ColorStateList.valueOf(theme == 1 ? Color.WHITE : Color.DKGRAY));
    }

    public void start() {
        bar.setVisibility(View.VISIBLE);
    }

    public void stop() {
        bar.setVisibility(View.GONE);
    }
}

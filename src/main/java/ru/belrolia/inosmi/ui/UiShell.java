/*
 * Wraps one content view beneath a navigation bar that has a back arrow and a row of icons, and
 * paints these layers itself. setContent swaps the content view in at child index 0 and, by
 * default, pushes it down by a top margin so that the bar sits above it. dispatchDraw paints the
 * content first. It then paints either a colored title strip with title text (comment mode) or the
 * inflated back bar, then the back image, then the icons on top. The back area goes back through
 * Navigation when hosted in ActivityMain and finishes any other activity; setOnClickBack replaces
 * that behavior.
 */
package ru.belrolia.inosmi.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.activity.ActivityMain;
import ru.belrolia.inosmi.common.Images;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaCanvas;
import ru.ixviria.main.VovaMetrics;

public class UiShell extends SettingHelper.BindedRelativeLayout {

    public static Integer EVENT_FADE_BACKGROUND = 741251506;

    /**
     * Shared by every instance and created lazily by tp_title(), so all shells use one paint.
     */
    static TextPaint tp_title;
    /**
     * Bounds of the back image, computed once and shared across instances; its height is always
     * d50, because top_margin is added to both top and bottom.
     */
    static Rect rect;
    View frame_back;
    View last_view;
    float backgroundAlpha = 1.0f;
    boolean bool_first = true;
    boolean comments_view = false;
    int w = 0;
    LinearLayout linear_icons;
    LinearLayout linear_back;
    ArrayList<UiIcon> list_icons = new ArrayList<>();
    StaticLayout sl_title;
    String str_title;

    public UiShell(Context context, boolean comments_view) {
        super(context);
        inflate(context, R.layout.ui_shell, this);
        this.comments_view = comments_view;
        // str_title is set only in comment mode, which is also the only branch of dispatchDraw
        // that reads it.
        if (this.comments_view)
            str_title = Q.getStr(R.string.comment_view_title);

        if (rect == null) {
            int top = (int) Q.getDim(R.dimen.top_margin);
            rect = new Rect(VovaMetrics.d15.intValue(), top, VovaMetrics.d35.intValue(), VovaMetrics.d50.intValue() + top);
        }
        linear_icons = (LinearLayout) findViewById(R.id.linear_shell_icons);
        linear_back = (LinearLayout) findViewById(R.id.linear_shell);
        frame_back = findViewById(R.id.frame_shell_back);

        // Default back behavior; any exception from navigation or finish is printed rather than
        // propagated.
        frame_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getContext() instanceof ActivityMain)
                        Navigation.SetBack(getContext());
                    else
                        ((Activity) getContext()).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setContent(View view) {
        setContent(view, true);
    }

    /**
     * Only one content view is kept: the previous one is removed before the new one is added at
     * index 0, so it stays below the bar children.
     */
    public void setContent(View view, boolean margin) {
        if (last_view != null)
            removeView(last_view);
        last_view = view;
        addView(view, 0);

        if (margin)
            view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1) {{
                topMargin = (int) Q.getDim(R.dimen.top_margin_and_bar);
            }});
        else
            view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    }

    public void setOnClickBack(OnClickListener l) {
        frame_back.setOnClickListener(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Records the width whenever it changes between layouts; bool_first is cleared on the
        // first change away from the initial 0.
        int w = r - l;
        if (w != this.w) {
            this.w = w;
            bool_first = false;
        }
        super.onLayout(changed, l, t, r, b);
    }

    public static TextPaint tp_title() {
        if (tp_title == null) {
            tp_title = new TextPaint();
            tp_title.setColor(Q.getColor(R.color.articleview_comment_navbar_title_text_color));
            tp_title.setTextSize(Q.getRealSize(20));
            tp_title.setAntiAlias(true);
        }
        return tp_title;
    }

    /**
     * Children are drawn by hand in a fixed order so the content is painted beneath the bar, the
     * back image and the icons; last_view must already be set by setContent.
     */
    @Override
    protected void dispatchDraw(Canvas c) {
        c.save();
        c.translate(last_view.getLeft(), last_view.getTop());
        last_view.draw(c);
        c.restore();
        if (comments_view) {
            // Background strip across the full width, as tall as the back image rect.
            Rect r = new Rect(0, 0, getMeasuredWidth(), rect.height());
            c.save();
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setColor(Q.getColor(R.color.articleview_comment_navbar_back_color));
            c.drawRect(r, p);
            c.restore();

            // The title gets the width minus a 72-unit inset on each side, e.g. with 72 units
            // equal to 72 px and a width of 1080 px it wraps at 936 px and is drawn starting at x
            // = 72.
            int w = getMeasuredWidth() - ((int) Q.getRealSize(72) * 2);
            sl_title = new StaticLayout(str_title, tp_title(), w, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, false);
            c.save();
            c.translate(Q.getRealSize(72), Q.getRealSize(14));
            sl_title.draw(c);
            c.restore();
        } else {
            c.save();
            c.translate(linear_back.getLeft(), linear_back.getTop());
            linear_back.draw(c);
            c.restore();
        }
        VovaCanvas.DrawImage(c, Images.getImage(R.drawable.navi_back), rect, false, true, 255, false);

        c.save();
        c.translate(linear_icons.getLeft(), linear_icons.getTop());
        linear_icons.draw(c);
        c.restore();
    }

    @Override
    public void handle(Integer event, Object message) {
    }

    /**
     * Creates the icon, appends it to the icon row and tracks it so setBackgroundAlpha can reach
     * it later.
     */
    public UiIcon addIcon(Integer id, Integer size) {
        UiIcon icon = new UiIcon(getContext());
        icon.Set(id, size);
        linear_icons.addView(icon);
        list_icons.add(icon);
        return icon;
    }

    /**
     * Pushes the alpha to every added icon, then invalidates so the shell repaints.
     */
    public void setBackgroundAlpha(float alpha) {
        this.backgroundAlpha = alpha;
        for (UiIcon icon : list_icons)
            icon.setBackgroundAlpha(alpha);
        invalidate();
    }
}

/*
 * Lazily wraps a comment view in a UiShell. The first Set(), triggered by the end of either the
 * opening or the back navigation animation, builds the shell and content once and replaces this
 * layout's children with them.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.navigation.INavigationItem;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaActivity;

public class UiCommentViewerWithShell extends SettingHelper.BindedRelativeLayout implements INavigationItem {

    DataHandshake.DataFeed feed;
    String current_id;
    UiShell shell;

    UiWaiting ui_wait;
    String articleId = null;
    String method = null;
    boolean is_loaded = false;
    /**
     * Forwards alpha to the shell, which exists only after Set().
     */
    UiArticleViewer.ICallback callback = new UiArticleViewer.ICallback() {
        public void post(float alpha) {
            shell.setBackgroundAlpha(alpha);
        }
    };

    public UiCommentViewerWithShell(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The first parameter is the article id and the second is the method. Extra parameters are
     * ignored, and an empty list leaves both null.
     */
    public void setParameters(ArrayList<String> params) {
        if (params.size() > 0) {
            articleId = params.get(0);
            if (params.size() > 1) {
                method = params.get(1);
            }
        }
    }

    /*
        lifecycle
     */

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void handle(Integer what, Object obj) {

    }

    public void Set() {
        // Guards against building twice when both animation callbacks fire.
        if (is_loaded) return;
        is_loaded = true;

        shell = new UiShell(getContext(), true);
        shell.setBackgroundAlpha(1f);
        UiCommentView content = new UiCommentView(getContext());
        content.Set();

        ((VovaActivity) getContext()).AddHandler(content);

        shell.setContent(content, false);

        removeAllViews();
        addView(shell);
    }

    public void onEndFirstAnimation() {
        Set();
    }

    public void onEndBackAnimation() {
        Set();
    }
}

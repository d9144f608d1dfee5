/*
 * Hosts the visible navigation items and animates the transitions between them in response to
 * activity events. Each constructor registers the layout as an activity handler. handle adds the
 * incoming item view, animates between it and the item held in last, and calls the item's
 * animation-end hook, keeping Navigation blocked during the transition. onStart binds with
 * SettingHelper and, on its first call only, sets the current navigation and opens a pending
 * app-link article or web page after a delay; onStop unbinds.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.navigation.INavigationItem;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.common.ProjectRelations;
import ru.ixviria.main.A;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaActivity;

public class UiCenter extends RelativeLayout implements SettingHelper.IBinder, VovaActivity.IActivityHandler {

    public UiCenter(Context context) {
        super(context);
        VovaActivity.AddHandler(context, this);
    }

    public UiCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        VovaActivity.AddHandler(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void handle(Integer what, Object data) {

        if (what.equals(Navigation.EVENT_NAVIGATION_NEW)) {

            // Navigation stays blocked for the transition; each branch releases it, and the catch
            // releases it if a cast or addView throws.
            Navigation.SetBlock(true);

            try {
                final INavigationItem item = (INavigationItem) data;
                final View it = (View) item;

                // addView appends the new view as the last child, so it is drawn on top.
                addView(it);

                if (last != null) {

                    // Both fades take 300 ms. The old view is removed and last is replaced only in
                    // onEnd, so both views are children while the fade runs.
                    A.fadeout((View)last, 300);
                    A.fadein(it, 300, new A.IEvent() {
                        @Override
                        public void onEnd() {

                            Navigation.SetBlock(false);

                            try {

                                if (last != null) {
                                    View v = ((View) last);
                                    removeView(v);
                                }

                                last = item;
                                // onEndFirstAnimation lets the new item build its content;
                                // UiArticleViewerWithShell, for example, runs Set there.
                                last.onEndFirstAnimation();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // The first item has nothing to fade against, so it becomes current at once.
                    last = item;
                    last.onEndFirstAnimation();
                    Navigation.SetBlock(false);
                }

            } catch (Exception e) {
                Navigation.SetBlock(false);
                e.printStackTrace();
            }

        } else if (what.equals(Navigation.EVENT_NAVIGATION_BACK)) {

            Navigation.SetBlock(true);

            try {

                final INavigationItem item = (INavigationItem) data;
                final View it = (View) item;
                final View lastit = (View) last;

                // Index 0 places the returning view beneath the current one, so the current view
                // animates away on top of it.
                addView(it, 0);

                it.clearAnimation();
                it.setVisibility(VISIBLE);

                // The returning item is notified right away, before the 400 ms animation, so it
                // can build its content while the top view leaves.
                item.onEndBackAnimation();

                // The top view is animated for 400 ms with an offset of Q.getRealSize(15); when it
                // ends, last switches to the returning item and the old view is removed.
                A.fromy_and_vis(lastit, 400, (int) Q.getRealSize(15), true, new A.IEvent() {
                    @Override
                    public void onEnd() {

                        Navigation.SetBlock(false);

                        try {
                            last = item;
                            removeView(lastit);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                Navigation.SetBlock(false);
                e.printStackTrace();
            }

        } else if(what.equals(Navigation.REQUEST_NAVIGATION_BACK)) {

            Navigation.SetBack(getContext());

        } else if (what.equals(Navigation.REQUEST_NAVIGATION_CLOSE_ALL_PANELS)) {
            // Closing all panels unbinds this layout from SettingHelper, the same call that onStop
            // makes.
            SettingHelper.Unbind(this);
        }
    }

    /**
     * The item currently shown; null until the first navigation event.
     */
    INavigationItem last;
    /**
     * Limits Navigation.SetCurrent and the app-link handling to the first onStart.
     */
    boolean is_first = true;

    @Override
    public void onStart() {

        SettingHelper.Bind(this);

        if (is_first) {
            is_first = false;
            Navigation.SetCurrent(getContext());

            // открываем статью, если открываем по ссылке на статью
            if (ProjectRelations.getAppLinksDataArticle() != null) {

                Runnable showArticleViewOfLink = new Runnable() {
                    @Override
                    public void run() {
                        // The link is read again when the delayed task runs, and both link fields
                        // are cleared whichever branch ran, so a link is acted on only once.
                        if (ProjectRelations.getAppLinksDataArticle() != null) {
                            Starter.FeedViewer(App.getAppContext(), ProjectRelations.getAppLinksDataArticle().id, null, "Notification");
                        }
                        ProjectRelations.setAppLinksDataArticle(null);
                        ProjectRelations.setAppLinksUrl(null);
                    }
                };
                new Handler().postDelayed(showArticleViewOfLink, 500);

            } else if(!TextUtils.isEmpty(ProjectRelations.getAppLinksUrl())) {

                // A URL link is considered only when no article link is pending.
                Runnable showArticleViewOfLink = new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(ProjectRelations.getAppLinksUrl())) {
                            Starter.openWebInternal(App.getAppContext(), ProjectRelations.getAppLinksUrl());
                        }
                        ProjectRelations.setAppLinksDataArticle(null);
                        ProjectRelations.setAppLinksUrl(null);
                    }
                };
                new Handler().postDelayed(showArticleViewOfLink, 500);
            }
        }
    }

    @Override
    public void onStop() {
        SettingHelper.Unbind(this);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isBlockBack() {
        return false;
    }

}

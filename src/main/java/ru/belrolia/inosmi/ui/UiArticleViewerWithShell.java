/*
 * Shows an article inside a shell with favorites, comments and share icons, taking one of two
 * paths chosen by the parameters. With a third parameter the shell and article viewer are built at
 * once; with only the first, a waiting view is shown while Articles.Get fetches that article, and
 * handle later swaps in the shell when a matching article event arrives. Set runs at most once and
 * is triggered by the end of a forward or back navigation animation, so setParameters must be
 * called before then. current_id marks the pending fetch and is what lets handle react to article
 * events.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.common.Favorites;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.common.Comments;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.navigation.INavigationItem;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaActivity;

public class UiArticleViewerWithShell extends SettingHelper.BindedRelativeLayout implements INavigationItem {

    public UiArticleViewerWithShell(Context context) {
        super(context);
        // 0xFFFFFFFF is opaque white in ARGB, so the item fully covers whatever lies behind it.
        setBackgroundColor(0xFFFFFFFF);
    }

    /**
     * Article id from the third parameter; when it is non-null, Set builds the shell directly.
     */
    String id = null;
    /**
     * First parameter; fetched with Articles.Get when id is absent, otherwise passed to
     * UiArticleViewer alongside id.
     */
    String a_id = null;
    String method = null;
    UiShell shell;
    UiWaiting ui_wait;
    /**
     * Assigned only in the id branch of Set, so it stays null on the fetch path, which is why the
     * favorites listeners built in handle test it for null.
     */
    DataHandshake.DataFeed feed;
    /**
     * Id of the article being awaited. Set assigns it when it starts a fetch, and only a matching
     * EVENT_ARTICLE_UPDATE clears it; handle ignores all article events while it is null.
     */
    String current_id;
    boolean is_loaded = false;
    /**
     * Set when the comments icon requests comments and cleared by the closed or error events, so
     * repeated taps while a request is pending do nothing.
     */
    boolean is_comments_view_opening = false;

    @Override
    public void setParameters(ArrayList<String> pars) {
        // Parameters are positional as a_id, method, id; for example, a list of two sets a_id and
        // method and leaves id null, which sends Set down the fetch path.
        if (pars.size() > 0) {
            a_id = pars.get(0);

            if (pars.size() > 1) {
                method = pars.get(1);

                if (pars.size() > 2) {
                    id = pars.get(2);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void Set() {
        // Both animation callbacks call Set, so this guard stops a back navigation to this item
        // from rebuilding it.
        if (is_loaded) {
            return;
        }
        is_loaded = true;

        if (id == null) {
            if (a_id != null) {
                current_id = a_id;

                ui_wait = new UiWaiting(getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries with current_id, which holds the a_id value until a matching
                        // update clears it.
                        Articles.Get(current_id);
                    }
                });

                removeAllViews();
                addView(ui_wait);
                Articles.Get(a_id);

            } else {
                // With neither id nor a_id there is nothing to show, so the item navigates back.
                Navigation.SetBack(getContext());
            }
        } else {
            feed = new DataHandshake.DataFeed();
            feed.id = id;

            shell = new UiShell(getContext(), false);
            shell.setBackgroundAlpha(1f);

            final UiArticleViewer ui = new UiArticleViewer(getContext(), id, a_id, method);
            // The callback posts a float k that becomes the shell background alpha, so shell must
            // exist before the viewer posts; it starts fully opaque at 1f.
            ui.setCallback(callback);

            ((VovaActivity) getContext()).AddHandler(ui);

            shell.setContent(ui, false);

            // The favorites icon is created with null images and handed to the viewer, while the
            // click handler below sets star or star_on itself.
            final UiIcon ic_fav = shell.addIcon(null, null);

            ui.setIconFavorites(ic_fav);

            ic_fav.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DataArticle data = ui.getCurrentArticle();

                    if (data != null) {
                        // After Favorites.Action, membership is re-read with IsExist to pick the
                        // icon, and only an addition is reported to FlurryStat.
                        Favorites.Action(data);

                        if (Favorites.IsExist(data.id)) {
                            FlurryStat.ArticleAddToFavorites(data.title);
                            ic_fav.Set(R.drawable.star_on, R.drawable.star_on);
                        } else {
                            ic_fav.Set(R.drawable.star, R.drawable.star);
                        }

                        // When this item's feed is the favorites feed, the item navigates back
                        // after the favorites change.
                        if (feed.id.equals(Favorites.Feed().id)) {
                            Navigation.SetBack(getContext());
                        }

                    }

                }
            });

            final UiIcon ic_comments = shell.addIcon(R.drawable.ic_insert_comment_white_24dp,
                                                     R.drawable.ic_insert_comment_white_24dp);
            ic_comments.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (is_comments_view_opening) {
                        return;
                    }
                    DataArticle data = ui.getCurrentArticle();
                    if (data == null) {
                        return;
                    }
                    // The flag is set only once a current article exists, so a tap with no article
                    // loaded leaves it clear.
                    is_comments_view_opening = true;
                    Comments.Update(data.id);
                }
            });

            UiIcon ic = shell.addIcon(R.drawable.share, R.drawable.share);
            ic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataArticle data = ui.getCurrentArticle();

                    if (data != null) {
                        Starter.ShareToOtherApps(v.getContext(), data);
                    }
                }
            });

            removeAllViews();
            addView(shell);
        }
    }

    /**
     * Every UiArticleViewer built here shares this callback. It reads the shell field at call
     * time, so after handle replaces shell, the alpha goes to the newest shell.
     */
    UiArticleViewer.ICallback callback = new UiArticleViewer.ICallback() {
        @Override
        public void post(float k) {
            shell.setBackgroundAlpha(k);
        }
    };

    @Override
    public void onEndFirstAnimation() {
        Set();
    }

    @Override
    public void onEndBackAnimation() {
        Set();
    }

    @Override
    public void handle(Integer what, Object data) {

        // Comment events are checked before the current_id guard, so the comments flag is reset on
        // both paths.
        if (what.equals(Comments.EVENT_COMMENTS_VIEW_CLOSED) || what.equals(Comments.EVENT_COMMENTS_UPDATED_ERROR)) {
            is_comments_view_opening = false;
        }

        // Article events matter only on the fetch path while an id is awaited, and the equality
        // checks below ignore events for other ids.
        if (current_id != null) {

            if (what.equals(Articles.EVENT_ARTICLE_UPDATE)) {

                // The event payload's toString is taken as the article id; this local shadows the
                // id field.
                final String id = data.toString();

                if (current_id.equals(id)) {

                    ui_wait = null;
                    // Clearing current_id ends the wait, so every later article event is ignored.
                    current_id = null;

                    shell = new UiShell(getContext(), false);

                    // This viewer uses the constructor without a_id, and this shell gets share and
                    // favorites icons but no comments icon.
                    final UiArticleViewer ui = new UiArticleViewer(getContext(), id, method);
                    ui.setCallback(callback);

                    ((VovaActivity)getContext()).AddHandler(ui);
                    shell.setContent(ui, false);

                    UiIcon ic = shell.addIcon(R.drawable.share, R.drawable.share);
                    ic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sharing reads the article with Articles.GetSync(id) at tap time
                            // instead of asking the viewer.
                            Starter.ShareToOtherApps(v.getContext(), Articles.GetSync(id));
                        }
                    });

                    final UiIcon ic_fav = shell.addIcon(null, null);

                    ui.setIconFavorites(ic_fav);

                    ic_fav.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final DataArticle data = ui.getCurrentArticle();

                            if (data != null) {

                                // Unlike the handler built in Set, this one runs the
                                // favorites-feed check before Favorites.Action.
                                if (feed != null && feed.id.equals(Favorites.Feed().id)) {
                                    Navigation.SetBack(getContext());
                                }

                                Favorites.Action(data);

                                if (Favorites.IsExist(data.id)) {
                                    FlurryStat.ArticleAddToFavorites(data.title);
                                    ic_fav.Set(R.drawable.star_on, R.drawable.star_on);
                                } else {
                                    ic_fav.Set(R.drawable.star, R.drawable.star);
                                }
                            }

                        }
                    });

                    removeAllViews();
                    addView(shell);
                }

            } else if (what.equals(Articles.EVENT_ARTICLE_GET)) {

                final String id = data.toString();

                // Unlike the update case, current_id stays set here, so a later matching event can
                // rebuild the shell again.
                if (current_id.equals(id)) {

                    ui_wait = null;

                    shell = new UiShell(getContext(), false);

                    final UiArticleViewer ui = new UiArticleViewer(getContext(), id, method);
                    ui.setCallback(callback);

                    ((VovaActivity)getContext()).AddHandler(ui);
                    shell.setContent(ui, false);

                    UiIcon ic = shell.addIcon(R.drawable.share, R.drawable.share);
                    ic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Starter.ShareToOtherApps(v.getContext(), Articles.GetSync(id));
                        }
                    });

                    final UiIcon ic_fav = shell.addIcon(null, null);

                    ui.setIconFavorites(ic_fav);

                    ic_fav.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final DataArticle data = ui.getCurrentArticle();

                            if (data != null) {

                                if (feed != null && feed.id.equals(Favorites.Feed().id)) {
                                    Navigation.SetBack(getContext());
                                }

                                Favorites.Action(data);

                                if (Favorites.IsExist(data.id)) {
                                    FlurryStat.ArticleAddToFavorites(data.title);
                                    ic_fav.Set(R.drawable.star_on, R.drawable.star_on);
                                } else {
                                    ic_fav.Set(R.drawable.star, R.drawable.star);
                                }
                            }

                        }
                    });

                    removeAllViews();
                    addView(shell);

                    // After the fetched article is shown, a refresh is requested; if it comes back
                    // as EVENT_ARTICLE_UPDATE for the same id, the shell is rebuilt and current_id
                    // is cleared.
                    Articles.UpdateArticle(id);
                }

            } else if (what.equals(Articles.EVENT_ARTICLE_GET_ERROR)) {

                final String id = data.toString();

                if (current_id.equals(id)) {
                    // A failed fetch lets the waiting view offer a retry, and the retry click
                    // calls Articles.Get(current_id) again.
                    ui_wait.RequestTryAgain();
                }
            }
        }
    }
}

/*
 * Base activity for CommentsActivity and FavoritesActivity, built on the fade-animated base.
 * postAria marks an article as opened and sends its AriaModel on a new AriaSendThread.
 * inflateArticleMenu builds the article menu from the favourites state, a related-links flag and
 * the stored theme value. finish drops a NullPointerException thrown by the parent chain.
 */
package ru.belrolia.reader.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.Menu;

import com.MenuIds;
import com.AriaSendThread;

import ru.belrolia.radioSp21.views.AnimationOverriddenActivityBaseSp21;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader5.data.aria.AriaModel;

public class BaseActivity extends AnimationOverriddenActivityBaseSp21 {

    @Override
    public void finish() {
        try {
            // If the parent chain throws a NullPointerException, it is caught and dropped, and the
            // fade that the base class plays after super.finish is then skipped.
            super.finish();
        } catch (NullPointerException ex) {
        }
    }

    @Override
    public AssetManager getAssets() {
        final AssetManager assets = getResources().getAssets();
        return assets;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    public final void postAria(ArticleFull article) {

        // A null article is ignored entirely: nothing is marked opened and nothing is sent.
        if (null == article) {
            return;
        }

        // The opened mark needs a non-empty id, but the Aria send below runs whether or not the
        // mark was made.
        if(!TextUtils.isEmpty(article.getId())) {
            ApiEngineHelper.getInstance().setArticleAsOpened(ReaderApp.getInstance(), article.getId());
        }

        AriaModel ariaModel = article.getAriaModel();
        if (null != ariaModel) {
            // Each call starts a new thread, so the send does not block the caller.
            new AriaSendThread(ariaModel).start();
        }
    }

    public final void inflateArticleMenu(Menu menu, final String articleId,
                                      final String articleIssuer,
                                      final boolean isRelatedUrlsAvailable) {
        ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        getMenuInflater().inflate(MenuIds.menu_item_open_comments, menu);
        // The favourite items appear only when the id and the issuer are both non-empty.
        if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(articleIssuer)) {
            int favouritesCount = ApiEngineHelper.getInstance().getFavouritesCount(ReaderApp.getInstance());
            boolean isFavourite = ApiEngineHelper.getInstance().isFavourite(ReaderApp.getInstance(), articleId, articleIssuer);

            // Below 100 favourites the add or remove item is shown; at 100 or more only remove is
            // offered. For example, with 100 saved and this article not among them, no favourite
            // item is inflated.
            if (favouritesCount < 100) {
                if (isFavourite) {
                    getMenuInflater().inflate(MenuIds.menu_item_remove_favourite, menu);
                } else {
                    getMenuInflater().inflate(MenuIds.menu_item_add_favourite, menu);
                }
            } else {
                if (isFavourite) {
                    getMenuInflater().inflate(MenuIds.menu_item_remove_favourite, menu);
                }
            }
        }
        if (isRelatedUrlsAvailable) {
            // A failure while inflating the related-links items is swallowed, so the remaining
            // items are still added.
            try {
                getMenuInflater().inflate(MenuIds.menu_items_url_related_in_article, menu);
            } catch (Exception ex) {
            }
        }
        getMenuInflater().inflate(MenuIds.menu_items_others_in_article, menu);
        // Theme value 0 gets the switch-to-black item, and any other value gets switch-to-white.
        if (ApiEngineHelper.getInstance().getIntValue("settings_theme", 0) == 0)
            getMenuInflater().inflate(MenuIds.menu_item_switch_to_black, menu);
        else
            getMenuInflater().inflate(MenuIds.menu_item_switch_to_white, menu);
    }
}

/*
 * View model for the catalog's search and favorites buttons. The search click opens the search
 * activity from the clicked view's context, and the favorites click does nothing.
 */
package ru.belrolia.inosmi.catalog.search.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.BaseViewModel;

import ru.belrolia.inosmi.search.view.InosmiSearchActivity;

public final class CatalogSearchAndFavoriteBtnViewModel extends BaseViewModel {

    public CatalogSearchAndFavoriteBtnViewModel(Application application) {
        super(application);
    }

    public final void onCatalogSearchBtnClick(View view) {
        Context it = view.getContext();
        Intent intent = new Intent(it, InosmiSearchActivity.class);
        // The intent carries no new-task flag, so the view's context needs to be an activity.
        view.getContext().startActivity(intent);
    }

    public final void onCatalogFavoriteBtnClick(View view) {
    }
}

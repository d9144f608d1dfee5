/*
 * LiveData observer that passes the item list of each emitted catalog model to the catalog
 * adapter.
 */
package ru.belrolia.reader5.observer;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader5.adapter.CatalogAdapter;
import ru.belrolia.reader5.data.catalog.CatalogModel;

public final class CatalogViewModelObserver implements Observer<CatalogModel> {
    private final CatalogAdapter adapter;

    public CatalogViewModelObserver(CatalogAdapter catalogAdapter) {
        Intrinsics.checkNotNullParameter(catalogAdapter, "adapter");
        adapter = catalogAdapter;
    }

    @Override
    public void onChanged(CatalogModel catalog) {
        // A null emission throws here, before the adapter is touched.
        Intrinsics.checkNotNullParameter(catalog, "t");
        // The adapter's items are replaced wholesale on every emission. No comparison with the
        // previous list happens in this class.
        adapter.setCatalogItems(catalog.getCatalogItems());
    }
}

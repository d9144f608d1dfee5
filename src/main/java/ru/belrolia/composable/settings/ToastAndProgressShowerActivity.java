/*
 * Base activity that gives subclasses three behaviours. It shows errors in a themed snackbar that
 * stays until dismissed, it toggles a loading view, and it makes the toolbar home button act as
 * back.
 */
package ru.belrolia.composable.settings;

import android.view.MenuItem;
import android.view.View;

import com.SnackbarHelper;
import com.google.android.material.snackbar.Snackbar;
import com.ColorResources2;
import com.ResourceIds;
import com.ContextResources;

import ru.belrolia.radioSp21.views.ViewExtKt;
import ru.belrolia.reader5.activity.NavigationBaseActivity;

public class ToastAndProgressShowerActivity extends NavigationBaseActivity {

    /**
     * This is the handler for the snackbar's Ok action. Its body is empty, so tapping Ok only
     * dismisses the snackbar.
     */
    public static final void onSnackbarAction(View view) {

    }

    public void showError(String errorParam) {
        // When the resumed check returns false, the error is dropped, not queued.
        if (isResumedState()) {
            Snackbar snack = Snackbar.make(findViewById(ResourceIds.coordinatorLayout), errorParam, Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(ContextResources.getColor(this, ColorResources2.font))
                    .setBackgroundTint(ContextResources.getColor(this, ColorResources2.background_other))
                    .setActionTextColor(ContextResources.getColor(this, ColorResources2.tint_primary))
                    .setAction("Ok", view -> onSnackbarAction(view));

            // prepare runs before show(), so whatever it changes is in place when the snackbar
            // first appears.
            SnackbarHelper.instance.prepare(this, snack);
            snack.show();
        }
    }

    public void setLoadingVisible(boolean visible) {
        View progressView = findViewById(ResourceIds.loadingProgressView);
        // If a layout has no loading view, this call does nothing.
        if (progressView != null) {
            ViewExtKt.setVisible(progressView, visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button goes through the back dispatcher, so any registered back callbacks
            // run just as they would for a system back press.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

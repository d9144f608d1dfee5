/*
 * Handles a toolbar back tap by finding the activity that hosts the tapped view and, if that
 * activity implements IActionBottomBar, asking it to switch to the catalog.
 */
package ru.belrolia.reader5.listener;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ContextUtils;

import ru.belrolia.reader5.interfaces.IActionBottomBar;

public final class ToolbarBackOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        AppCompatActivity activity = ContextUtils.getActivity(view != null ? view.getContext() : null);
        // instanceof is false for null, so an activity that cannot be resolved makes the click do
        // nothing.
        if (activity instanceof IActionBottomBar) {
            ((IActionBottomBar)activity).onSelectedCatalog();
        }
    }
}

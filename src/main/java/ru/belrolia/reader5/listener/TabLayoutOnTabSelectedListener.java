/*
 * Restyles a tab's custom view as the selection changes. On selection, the text view inside the
 * tab gets the selected rounded background and the on-surface font color. On deselection it gets
 * the plain rounded background and the regular font color. A tab with no custom view, or whose
 * custom view has no view with that id, is left as it is. Reselecting a tab only runs the null
 * check on the tab.
 */
package ru.belrolia.reader5.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.ColorResources2;
import com.ResourceIds;
import com.ContextResources;
import com.DrawableResources;
import com.google.android.material.tabs.TabLayout;

public final class TabLayoutOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        View customView = tab.getCustomView();
        if (customView != null) {
            Context context = customView.getContext();
            // The text view is looked up by id on every event rather than stored, so one listener
            // instance can serve every tab in the layout.
            TextView tabText = customView.findViewById(ResourceIds.tabTextView);
            if (tabText != null) {
                // Throws if the custom view reports a null context, before any drawable or color
                // is resolved from it.
                Intrinsics.checkNotNull(context);
                tabText.setBackground(ContextResources.getDrawable(context, DrawableResources.tab_layout_rounded_bg_selected));
                tabText.setTextColor(ContextResources.getColor(context, ColorResources2.on_surface_font));
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        View customView = tab.getCustomView();
        if (customView != null) {
            Context context = customView.getContext();
            TextView tabText = customView.findViewById(ResourceIds.tabTextView);
            if (tabText != null) {
                Intrinsics.checkNotNull(context);
                // Background and text color are reset together, so a tab that loses selection
                // keeps no part of the selected style.
                tabText.setBackground(ContextResources.getDrawable(context, DrawableResources.tab_layout_rounded_bg));
                tabText.setTextColor(ContextResources.getColor(context, ColorResources2.font));
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }
}

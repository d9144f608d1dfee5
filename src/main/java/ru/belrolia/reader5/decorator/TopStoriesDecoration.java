/*
 * Gives only the first and last items a margin, using the full value, so interior items sit with
 * zero margins between them.
 */
package ru.belrolia.reader5.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class TopStoriesDecoration extends BaseDecoration{

    public final static int $stable = 0;
    private final int marginPx;

    public TopStoriesDecoration(int marginPx) {
        this.marginPx = marginPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        int attachedItem = parent.getChildAdapterPosition(view);
        // A one-item list takes this branch alone, so it gets the margin only in the first slot.
        if (attachedItem == 0) {
            setMargins(view, marginPx, 0, 0, 0);
        } else if (attachedItem == state.getItemCount() - 1) {
            setMargins(view, 0, marginPx, 0, 0);
        } else {
            // Margins are reset to zero explicitly, so a recycled view that was once an end item
            // loses its old margin.
            setMargins(view, 0, 0, 0, 0);
        }
    }
}

/*
 * Sets horizontal-strip item margins from the item's adapter position, splitting the given margin
 * between the two outer ends and the interior. For marginPx 9, halfMarginPx is 4, because integer
 * division truncates.
 */
package ru.belrolia.reader5.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class HeadlineDecoration extends BaseDecoration
{
    public static final int $stable = 0;
    private final int halfMarginPx;

    private final int marginPx;

    public HeadlineDecoration(int marginPx) {
        this.marginPx = marginPx;
        this.halfMarginPx = marginPx / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        int attachedItem = parent.getChildAdapterPosition(view);
        // With a single item, position 0 is also the last, and only this first branch applies. A
        // detached view reports -1 (NO_POSITION), which falls to the middle case.
        if (attachedItem == 0) {
            // The first item gets the full margin in the first slot, and the last item gets it in
            // the second slot.
            setMargins(view, marginPx, halfMarginPx, 0, 0);
        } else if (attachedItem == state.getItemCount() - 1) {
            setMargins(view, halfMarginPx, marginPx, 0, 0);
        } else {
            setMargins(view, halfMarginPx, halfMarginPx, 0, 0);
        }
    }
}

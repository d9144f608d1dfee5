/*
 * Gives bottom sheets a corner radius from a dimension resource and a peek height computed from
 * the context. Expand and collapse handling is left to each subclass.
 */
package ru.belrolia.reader5.fragment.dialog;

import android.content.Context;

import com.BottomSheetDialogBase;
import com.CreationExtras;
import com.DimenRes;
import com.DimensionHelper;
import kotlin.jvm.internal.Intrinsics;

public abstract class BottomSheetBase
        extends BottomSheetDialogBase {

    public final static int $stable = 0;

    @Override
    public float getCornerRadius() {
        // Both getters require an attached context and fail the null check otherwise.
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        return context.getResources().getDimension(DimenRes.corner_radius_img_best);
    }

    @Override
    public int getPeekHeight() {
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        return DimensionHelper.calculatePeekHeight(context);
    }

    /**
     * Redeclared abstract, so every concrete subclass must implement both callbacks.
     */
    @Override
    public abstract void onExpanded();

    @Override
    public abstract void onCollapsed();

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }
}

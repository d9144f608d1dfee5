package com.andrefrsousa.superbottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Stand-in for the SuperBottomSheet library (not served): a dialog fragment shown as a bottom sheet at
 * its peek height, telling subclasses when the sheet expands or collapses; hiding it dismisses it.
 */
public class SuperBottomSheetFragment extends AppCompatDialogFragment {
    @Nullable
    private LockableBottomSheetBehavior<?> behavior;

    public float getCornerRadius() {
        return 0f;
    }

    public boolean isSheetAlwaysExpanded() {
        return false;
    }

    public int getPeekHeight() {
        return requireContext().getResources().getDisplayMetrics().heightPixels / 2;
    }

    public void onExpanded() {
    }

    public void onCollapsed() {
    }

    @Nullable
    public BottomSheetBehavior<?> getBehavior() {
        return behavior;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new SuperBottomSheetDialog(requireContext(), getTheme(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!(getDialog() instanceof SuperBottomSheetDialog) || behavior != null) return;
        behavior = ((SuperBottomSheetDialog) getDialog()).behavior;
        behavior.setPeekHeight(getPeekHeight());
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheet, int state) {
                if (state == BottomSheetBehavior.STATE_EXPANDED) onExpanded();
                else if (state == BottomSheetBehavior.STATE_COLLAPSED) onCollapsed();
                else if (state == BottomSheetBehavior.STATE_HIDDEN) dismissAllowingStateLoss();
            }

            @Override
            public void onSlide(@NonNull View sheet, float offset) {
            }
        });
        behavior.setState(isSheetAlwaysExpanded() ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }
}

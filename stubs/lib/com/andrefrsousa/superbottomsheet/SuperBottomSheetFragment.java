// Stand-in for the SuperBottomSheet library fork (published on JitPack only, not served): a material
// bottom-sheet dialog fragment with the members the settings sheets call.
package com.andrefrsousa.superbottomsheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** A bottom sheet with a peek height that reports when it is expanded or collapsed. */
public class SuperBottomSheetFragment extends BottomSheetDialogFragment {
    private BottomSheetBehavior<View> behavior;

    public BottomSheetBehavior<View> getBehavior() {
        return behavior;
    }

    public float getCornerRadius() {
        return 0f;
    }

    public boolean isSheetAlwaysExpanded() {
        return false;
    }

    public int getPeekHeight() {
        return BottomSheetBehavior.PEEK_HEIGHT_AUTO;
    }

    public void onExpanded() {
    }

    public void onCollapsed() {
    }

    @Override
    public void onStart() {
        super.onStart();
        View sheet = getDialog() == null ? null : getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null) {
            return;
        }
        LockableBottomSheetBehavior<View> sheetBehavior = new LockableBottomSheetBehavior<>();
        ((CoordinatorLayout.LayoutParams) sheet.getLayoutParams()).setBehavior(sheetBehavior);
        sheetBehavior.setPeekHeight(getPeekHeight());
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    onExpanded();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    onCollapsed();
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        if (isSheetAlwaysExpanded()) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        behavior = sheetBehavior;
    }
}

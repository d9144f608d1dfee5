package com.andrefrsousa.superbottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Stand-in for the SuperBottomSheet library (not served): a full-screen dialog whose root container
 * holds a coordinator with the content in a bottom sheet.
 */
public class SuperBottomSheetDialog extends AppCompatDialog {
    private final RelativeLayout rootContainer;
    private final CoordinatorLayout coordinator;
    private final FrameLayout sheet;
    final LockableBottomSheetBehavior<FrameLayout> behavior = new LockableBottomSheetBehavior<>();

    public SuperBottomSheetDialog(Context context, int theme, SuperBottomSheetFragment fragment) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        rootContainer = new RelativeLayout(context);
        coordinator = new CoordinatorLayout(context);
        sheet = new FrameLayout(context);
        CoordinatorLayout.LayoutParams sheetParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.setBehavior(behavior);
        coordinator.addView(sheet, sheetParams);
        rootContainer.addView(coordinator, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        behavior.setHideable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setContentView(View view) {
        sheet.removeAllViews();
        sheet.addView(view);
        super.setContentView(rootContainer);
    }

    public RelativeLayout getRootContainer() {
        return rootContainer;
    }

    public CoordinatorLayout getCoordinator() {
        return coordinator;
    }
}

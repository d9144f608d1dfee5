package com;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** A bottom sheet in the subclass's theme, opening at its peek height and as tall as the subclass asks. */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    public abstract int theme();

    public abstract int getDlgHeight();

    public abstract int getPeekHeight();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), theme());
        dialog.setOnShowListener(d -> {
            View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (sheet != null) {
                ViewGroup.LayoutParams params = sheet.getLayoutParams();
                params.height = getDlgHeight();
                sheet.setLayoutParams(params);
                BottomSheetBehavior.from(sheet).setPeekHeight(getPeekHeight());
            }
        });
        return dialog;
    }
}

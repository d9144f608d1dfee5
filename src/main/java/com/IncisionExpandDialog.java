/*
 * Bottom-sheet dialog that inflates its content layout once, in the constructor. It shows incision
 * data and theme delivered by expand events through a view wrapper.
 */
package com;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ru.belrolia.reader4.event.IncisionDataExpandEvent;

public class IncisionExpandDialog extends BottomSheetDialog {
    /**
     * Created in the constructor around the inflated view, so it is non-null before any event
     * arrives.
     */
    public IncisionView incisionView;

    public IncisionExpandDialog(Context context, int theme) {
        super(context, theme);
        View view = View.inflate(getContext(), R.layout.incision_expanded_dialog, null);
        setContentView(view);
        incisionView = new IncisionView(view);
    }

    public void onExpandEvent(IncisionDataExpandEvent event) {
        incisionView.setTheme(event.getTheme());
        incisionView.setIncision(event.getIncision());
    }

    public void onDismissed() {}
}

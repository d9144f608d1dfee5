package com;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/** View binding of layout sp21_search_history_item (one past query). */
public final class HistoryItemBinding {
    public final View root;
    public final TextView text;

    private HistoryItemBinding(View root) {
        this.root = root;
        this.text = root.findViewById(R.id.text);
    }

    public static HistoryItemBinding inflate(LayoutInflater inflater) {
        return new HistoryItemBinding(inflater.inflate(R.layout.sp21_search_history_item, null, false));
    }

    public View getRoot() {
        return root;
    }
}

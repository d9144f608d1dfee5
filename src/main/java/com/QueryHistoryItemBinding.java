package com;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/** View binding of layout inosmi_search_history_item (one past query). */
public final class QueryHistoryItemBinding {
    public final View root;
    public final TextView historyText;

    private QueryHistoryItemBinding(View root) {
        this.root = root;
        this.historyText = root.findViewById(R.id.historyText);
    }

    public static QueryHistoryItemBinding inflate(LayoutInflater inflater) {
        return new QueryHistoryItemBinding(inflater.inflate(R.layout.inosmi_search_history_item, null, false));
    }

    public View getRoot() {
        return root;
    }
}

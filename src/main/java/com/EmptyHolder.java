package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of a row that shows nothing (a view type the adapter has no layout for). */
public class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}

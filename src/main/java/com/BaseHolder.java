package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Base of the feed rows' view holders. */
public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }
}

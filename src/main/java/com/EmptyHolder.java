package com;

import android.view.View;

import ru.belrolia.reader4.data.article.body.SpaceItem;

/** Holder of a row that shows nothing (a view type the adapter has no layout for), or a blank space. */
public class EmptyHolder extends BaseHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }

    /** A space row is as high as its item says (dp). */
    public void onBind(SpaceItem item) {
        android.view.ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = (int) DimensionHelper.dpToPx(itemView.getContext(), item.getHeight());
            itemView.setLayoutParams(params);
        }
    }
}

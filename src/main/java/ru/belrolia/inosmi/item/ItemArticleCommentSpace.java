/*
 * A blank row of fixed minimum height in the comment list, built in Prepare. h is used directly as
 * the minimum height. backgroundColor defaults to 0 (transparent) and takes effect only if set
 * before Prepare.
 */
package ru.belrolia.inosmi.item;

import android.view.View;
import android.widget.RelativeLayout;

import ru.belrolia.inosmi.ui.UiCommentView;

public class ItemArticleCommentSpace extends UiCommentView.Item {
    RelativeLayout rel;
    int h_dp;
    public Integer backgroundColor = 0;

    public ItemArticleCommentSpace(UiCommentView parent, int h) {
        super(parent);
        h_dp = h;
    }

    @Override
    public View GetItem(View convertView) {
        return rel;
    }

    @Override
    public void Prepare() {
        rel = new RelativeLayout(getContext());
        rel.setMinimumHeight(h_dp);
        rel.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onClose() {
    }
}

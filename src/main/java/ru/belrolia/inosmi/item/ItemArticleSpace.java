/*
 * Gives a blank list row with a fixed minimum height and a background colour that is transparent
 * by default. Prepare builds the view and GetItem returns it, so backgroundColor only takes effect
 * if it is set before Prepare.
 */
package ru.belrolia.inosmi.item;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import ru.belrolia.inosmi.ui.UiArticleView;

public class ItemArticleSpace extends UiArticleView.Item
{
    int h_dp;

    RelativeLayout rel;
    public Integer backgroundColor = Color.TRANSPARENT;

    public ItemArticleSpace(UiArticleView ui, int h_dp)
    {
        super(ui);
        this.h_dp = h_dp;
    }

    public View GetItem(View cv)
    {
        return this.rel;
    }

    public void Prepare()
    {
        this.rel = new RelativeLayout(this.getContext());
        this.rel.setMinimumHeight(this.h_dp);
        this.rel.setBackgroundColor(this.backgroundColor);
    }

    public void onClose()
    {

    }
}

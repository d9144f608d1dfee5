/*
 * Builds the heading row of the related-articles section: a thin line in the main colour with the
 * title text right-aligned beside it. The title paint is created once and shared through a static
 * field. Prepare builds the row and GetItem returns it, or returns GetNull's view when rel was
 * never assigned.
 */
package ru.belrolia.inosmi.item;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.ui.UiArticleView;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;

public class ItemArticleRelatedTitle extends UiArticleView.Item
{
    /**
     * Created on the first call to tp_title and reused by every instance after that.
     */
    static TextPaint tp_title = null;
    public static TextPaint tp_title()
    {
        if (ItemArticleRelatedTitle.tp_title == null)
        {
            ItemArticleRelatedTitle.tp_title = new TextPaint();
            ItemArticleRelatedTitle.tp_title.setColor(Q.getColor(R.color.articleview_related_title_color));
            ItemArticleRelatedTitle.tp_title.setTextSize(Q.getRealSize(18));
            ItemArticleRelatedTitle.tp_title.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            ItemArticleRelatedTitle.tp_title.setAntiAlias(true);
        }
        return ItemArticleRelatedTitle.tp_title;
    }
    RelativeLayout rel;
    String  str_title;
    public ItemArticleRelatedTitle(UiArticleView ui, String st)
    {
        super(ui);
        this.str_title = st;
    }

    public View GetItem(View cv)
    {
        if (rel != null) return rel;

        return GetNull();
    }

    public void Prepare()
    {
        try
        {
            rel = new RelativeLayout(getContext(), null, 0);
            rel.setLayoutParams(new AbsListView.LayoutParams(UiArticleView.getImgW(), (int) Q.getRealSize(40)));

            View v = new View(getContext());
            v.setBackgroundColor(Q.getColor(R.color.main));
            rel.addView(v);

            // The line is the row width minus the text width minus 85 scaled units. For example,
            // with a width of 1000, text of 300 and 85 scaling to 170, the line is 530. The text
            // is measured with the small feed cell's publisher paint.
            float t_w = ItemFeedOrdinaryCellSmall.tp_publisher().measureText(str_title, 0, str_title.length());

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(UiArticleView.getImgW() - (int) t_w - (int) Q.getRealSize(85), (int) Q.getRealSize(2));
            lp2.addRule(RelativeLayout.CENTER_VERTICAL, 1);

            v.setLayoutParams(lp2);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, (int) Q.getRealSize(35));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

            TextView t = new TextView(getContext(), null, 0);
            // Copies the settings of the shared paint into the text view's own paint.
            t.getPaint().set(ItemArticleRelatedTitle.tp_title());
            t.setText(str_title);
            rel.addView(t);
            t.setLayoutParams(lp);
            t.setPadding(VovaMetrics.d15, VovaMetrics.d6, VovaMetrics.d15, 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onClose()
    {

    }
}

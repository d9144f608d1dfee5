/*
 * Builds an article header row with the publication date on the left and, when the article has a
 * publisher logo, that logo on the right. GetItem rebuilds the whole row through Prepare on every
 * call and falls back to GetNull if building throws. onClose drops the views, and the next GetItem
 * recreates them.
 */
package ru.belrolia.inosmi.item;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.ui.EllipsizingTextView;
import ru.belrolia.inosmi.ui.UiArticleView;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaImageLoader;

public class ItemArticleComposite extends UiArticleView.Item {

    RelativeLayout container;
    DataArticle data;
    EllipsizingTextView text_date;

    ImageView logo_image;

    public ItemArticleComposite(UiArticleView parent, DataArticle d) {
        super(parent);
        data = d;
    }

    @Override
    public View GetItem(View convertView) {
        try {
            Prepare();
            return container;
        } catch (Exception e) {
            e.printStackTrace();
            return GetNull();
        }
    }

    @Override
    public void Prepare() {
        container = new RelativeLayout(getContext(), null, 0);
        // The row's width follows the article image width, and its height wraps the content.
        container.setLayoutParams(new AbsListView.LayoutParams(UiArticleView.getImgW(),-2));

        text_date = new EllipsizingTextView(getContext(), null, 0);
        text_date.setTextColor(Q.getColor(R.color.articleview_date_color));
        // setTextSize takes sp, so the date is two sp smaller than the article font.
        text_date.setTextSize(UiArticleView.font -2);
        container.addView(text_date);
        text_date.setText(data.pubDateAdapterString());
        text_date.setPadding((int) Q.getRealSize(15),0,0,0);
        text_date.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2) {
            {
                addRule(RelativeLayout.CENTER_VERTICAL, 1);
            }
        });

        // Without extra data or a publisher logo, the row shows only the date.
        if (data.extra_data != null && data.extra_data.publisher_logo != null) {
            logo_image = new ImageView(getContext());
            logo_image.setBackgroundColor(0);
            // The logo box is a fixed 113 by 36 in Q.getRealSize units, pinned right with a
            // 15-unit right margin that mirrors the date's left padding.
            RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams((int) Q.getRealSize(113), (int) Q.getRealSize(36));
            rLayout.setMargins(0, 0, (int) Q.getRealSize(15), 0);
            rLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            logo_image.setLayoutParams(rLayout);
            container.addView(logo_image);

            VovaImageLoader.LoadImageView(logo_image, data.extra_data.publisher_logo, null, true);
        }
    }

    @Override
    public void onClose() {
        try {
            container = null;
            logo_image = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

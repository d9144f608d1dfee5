/*
 * Shows an article's publication time and date next to the publisher's icon. The time group
 * appears only for one item type and a positive timestamp. The icon appears only when the
 * publisher has media; it is sized from the poster's proportions and loaded by URL. After the
 * content is set, each bind applies the scaled time style to both text views.
 */
package ru.belrolia.reader5.holder.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DimenIds;
import com.ResourceIds;
import com.StyleIds;
import com.BaseViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.Publisher;
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem;
import ru.belrolia.reader5.util.DateTimeHelper;
import ru.belrolia.riadata.core.model.Media;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ArticleDateTimeItemHolder extends BaseViewHolder {
    public static final int $stable = 8;
    private final TextView timePublishedAt;
    private final TextView datePublishedAt;
    private final View groupTimePublishedAt;
    private final ImageView publisherIcon;

    public ArticleDateTimeItemHolder(View itemView) {
        super(itemView);
        View timeView = itemView.findViewById(ResourceIds.item_date_time_published_time_text_view);
        this.timePublishedAt = (TextView) timeView;
        View dateView = itemView.findViewById(ResourceIds.item_date_time_published_date_text_view);
        this.datePublishedAt = (TextView) dateView;
        View groupView = itemView.findViewById(ResourceIds.item_date_time_time_published_group_view);
        this.groupTimePublishedAt = groupView;
        View iconView = itemView.findViewById(ResourceIds.publisherIcon);
        this.publisherIcon = (ImageView) iconView;
    }

    public final void onBind(DateTimeBodyItem pData) {
        // The stored unix time is multiplied by 1000 so the date formatter receives milliseconds.
        long unixTime = pData.getUnixTime() * 1000;

        // Any type other than 320, or a non-positive time, hides the whole time and date group.
        if (pData.getIntType() != 320 || unixTime <= 0) {
            this.groupTimePublishedAt.setVisibility(View.GONE);
        } else {
            this.groupTimePublishedAt.setVisibility(View.VISIBLE);
            this.timePublishedAt.setText(DateTimeHelper.getInstance().getNewsItemFormatTime(unixTime));
            this.datePublishedAt.setText(DateTimeHelper.getInstance().getNewsItemFormatDate(unixTime));
        }
        Publisher publisher = pData.getPublisher();

        // media stays null when there is no publisher, so the single null check further down hides
        // the icon both when there is no publisher and when the publisher has no media.
        Media media = null;
        if (publisher != null) {
            media = publisher.getMedia();

            if (media != null) {
                this.publisherIcon.setVisibility(View.VISIBLE);
                // The width keeps the poster's proportions. For example, a 400x100 poster at a 30
                // px icon height gives 400 * 30 / 100 = 120 px. The multiplication comes before
                // the division to keep integer precision; a zero poster height leaves the width to
                // wrap the image.
                int dimensionPixelSize = ReaderApp.getInstance().getResources().getDimensionPixelSize(DimenIds.publisher_icon_height);

                // Keep the poster's aspect ratio at the fixed icon height
                int iconWidth = media.getPosterHeight() > 0 ? media.getPosterWidth() * dimensionPixelSize / media.getPosterHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;

                ViewGroup.LayoutParams layoutParams = this.publisherIcon.getLayoutParams();

                // The width and height are written into the view's existing layout params object.
                layoutParams.width = iconWidth;
                layoutParams.height = dimensionPixelSize;
                // The universal image loader fills the icon from the media's source URL.
                ImageLoader.getInstance().displayImage(media.getSourceUrl(), this.publisherIcon);
            }
        }
        // This also hides an icon that stayed visible from a previous bind of this reused row.
        if (media == null) {
            this.publisherIcon.setVisibility(View.GONE);
        }
        setupScheme();
        setupTypefaceSize();
    }

    private final void setupTypefaceSize() {
    }

    public void setupScheme() {
        // The time and the date use the same scaled style.
        GlobalInjectionsKt.applyScaledFont(this.timePublishedAt, StyleIds.ArticleTitleTimeTextView);
        GlobalInjectionsKt.applyScaledFont(this.datePublishedAt, StyleIds.ArticleTitleTimeTextView);
    }
}

/*
 * Binds the plain headline row, setting the title text and, for headline items with a publisher,
 * the publisher view. Items that are not a HeadlineBodyItem still bind. They get an empty title,
 * and the publisher view keeps whatever state it had.
 */
package ru.belrolia.reader5.holder.article;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ResourceIds;
import com.StyleIds;
import com.BaseViewHolder;

import ru.belrolia.inosmi.article.bottomTitle.ArticleBottomTitleView;
import ru.belrolia.reader4.data.article.Publisher;
import ru.belrolia.reader4.data.article.body.BaseBodyItem;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ArticleTitleItemHolder extends BaseViewHolder {

    @NonNull
    private final ArticleBottomTitleView articleBottomTitleView;

    @NonNull
    private final TextView title;

    public ArticleTitleItemHolder(@NonNull final View itemView) {
        super(itemView);
        articleBottomTitleView = itemView.findViewById(ResourceIds.articleBottomTitleView);
        title = itemView.findViewById(ResourceIds.first_item_article_title_value_text_view);
    }

    public void onBind(@NonNull final BaseBodyItem pData) {
        // Stored in the inherited field first, so it is set even for items that are not headlines.
        mCurrentBodyItem = pData;

        String titleStr = "";
        if (pData instanceof HeadlineBodyItem) {
            final HeadlineBodyItem item = (HeadlineBodyItem) pData;
            final Publisher publisher = item.getPublisher();
            // With a publisher, the view is initialized and shown. Without one,
            // it is hidden.
            if (publisher != null) {
                articleBottomTitleView.setVisibility(View.VISIBLE);
                articleBottomTitleView.init(
                        publisher.getTitle(),
                        publisher.getCountryTitle()
                );
            } else {
                articleBottomTitleView.setVisibility(View.GONE);
            }
            titleStr = item.getTitle();
        }
        title.setText(titleStr);

        // The invalidation is posted to the UI thread's queue, so the redraw happens after the new
        // text and visibility are in place.
        itemView.postInvalidate();

        setupScheme();
    }

    /**
     * Reapplies the ArticleTitleTextView style to the title. onBind calls it last.
     */
    public void setupScheme() {
        GlobalInjectionsKt.applyScaledFont(title, StyleIds.ArticleTitleTextView);
    }
}

/*
 * Binds the headline row that has a cover image, showing the publisher line, the title and, when a
 * cover exists, the cover. A FirstItemEnclosurePagerAdapter renders the cover into a frame. The
 * constructor records the text container's layout padding once, so onBind can restore it when a
 * publisher appears after an earlier bind zeroed it. Without a publisher, the publisher view is
 * hidden and the container padding is set to zero. The adapter receives the full list of article
 * body items together with the cover.
 */
package ru.belrolia.reader5.holder.article;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ResourceIds;
import com.StyleIds;
import com.BaseViewHolder;

import java.util.ArrayList;

import ru.belrolia.inosmi.article.bottomTitle.ArticleBottomTitleView;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Publisher;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader5.adapter.FirstItemEnclosurePagerAdapter;
import ru.belrolia.riadata.core.model.Media;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ArticleTitleImageItemHolder extends BaseViewHolder {

    @NonNull
    private final RelativeLayout textContainer;

    /**
     * Padding taken from the layout before any bind changes it. onBind reuses these values,
     * because the current padding may already have been zeroed.
     */
    private final int textContainerPaddingLeft;
    private final int textContainerPaddingTop;
    private final int textContainerPaddingRight;
    private final int textContainerPaddingBottom;

    @NonNull
    private final ArticleBottomTitleView articleBottomTitleView;

    @NonNull
    private final TextView title;

    @NonNull
    private final FrameLayout frameLayout;

    private FirstItemEnclosurePagerAdapter adapter;

    public ArticleTitleImageItemHolder(@NonNull final View itemView) {
        super(itemView);
        textContainer = itemView.findViewById(ResourceIds.titleContainer);
        textContainerPaddingLeft = textContainer.getPaddingLeft();
        textContainerPaddingTop = textContainer.getPaddingTop();
        textContainerPaddingRight = textContainer.getPaddingRight();
        textContainerPaddingBottom = textContainer.getPaddingBottom();
        articleBottomTitleView = itemView.findViewById(ResourceIds.articleBottomTitleView);
        title = itemView.findViewById(ResourceIds.item_article_image_title_value_text_view);
        frameLayout = itemView.findViewById(ResourceIds.item_article_image_title_frame_layout);
        // One adapter is created per holder and refilled on each bind that has a cover.
        adapter = new FirstItemEnclosurePagerAdapter(itemView.getContext(), null);
    }

    /**
     * The body is empty, so calling this changes nothing in the row.
     */
    public void changeSelectedMediaPos(int pos) {
    }

    public void onBind(
            @NonNull final HeadlineBodyItem pData,
            @NonNull final ArrayList<IBodyItem> pFullArticleBodyItems
    ) {

        final Publisher publisher = pData.getPublisher();

        if (publisher != null) {
            articleBottomTitleView.setVisibility(View.VISIBLE);
            textContainer.setPadding(
                    textContainerPaddingLeft,
                    textContainerPaddingTop,
                    textContainerPaddingRight,
                    textContainerPaddingBottom
            );
            articleBottomTitleView.init(
                    publisher.getTitle(),
                    publisher.getCountryTitle()
            );
        }
        else {
            articleBottomTitleView.setVisibility(View.GONE);
            // Zero padding pairs with the hidden publisher view. The saved values bring the
            // padding back on a later bind that has a publisher.
            textContainer.setPadding(0,0,0,0);
        }

        title.setText(pData.getTitle());
        // The title font is applied here and again by setupScheme at the end of onBind.
        GlobalInjectionsKt.applyScaledFont(title, StyleIds.header_3);

        // Without a cover, the adapter and frame are left untouched. With one, the cover becomes a
        // one-element list and page 0 is instantiated directly in the emptied frame.
        if (pData.getCover() != null) {
            ArrayList<Media> medias = new ArrayList<>();
            medias.add(pData.getCover());

            adapter.setMedia(medias, pFullArticleBodyItems);
            frameLayout.removeAllViews();
            adapter.instantiateItem(frameLayout, 0);

        }

        setupTypefaceSize();

        setupScheme();
    }

    private void setupTypefaceSize() {
    }

    /**
     * Reapplies the header_3 font to the title. onBind calls it last, and it can also be called on
     * its own.
     */
    public void setupScheme() {
        GlobalInjectionsKt.applyScaledFont(title, StyleIds.header_3);
    }
}

/*
 * Shows the title of one block inside an article body. The constructor caches the title text view.
 * Each bind sets the title text and then applies the scaled header style.
 */
package ru.belrolia.reader5.holder.article;

import android.view.View;
import android.widget.TextView;

import com.ResourceIds;
import com.StyleIds;
import com.BaseViewHolder;

import ru.belrolia.reader4.data.article.body.TitleItem;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ArticleBlockTitleItemHolder extends BaseViewHolder {
    public static final int $stable = 8;
    private final TextView blockTitle;

    public ArticleBlockTitleItemHolder(View itemView) {
        super(itemView);
        View view = itemView.findViewById(ResourceIds.item_body_block_title_text_view);
        this.blockTitle = (TextView) view;
    }

    public final void onBind(TitleItem pData) {
        this.blockTitle.setText(pData.getTitle());
        // The style is applied after the text on every bind, so a recycled row has it reapplied
        // each time.
        setupScheme();
    }

    public void setupScheme() {
        GlobalInjectionsKt.applyScaledFont(this.blockTitle, StyleIds.header_3);
    }
}

/*
 * Shows an article lead as HTML-converted text with tappable links. onBind clears the view, passes
 * the lead through DensityUtils.orEmpty and HtmlUtils.fromHtml, and then reapplies the body font
 * to the result.
 */
package ru.belrolia.reader5.holder.article;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.HtmlUtils;
import com.ResourceIds;
import com.StyleIds;
import com.BaseViewHolder;
import com.DensityUtils;

import ru.belrolia.reader4.data.article.body.LeadBodyItem;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ArticleLeadItemHolder extends BaseViewHolder {

    @NonNull
    private final TextView leadView;

    public ArticleLeadItemHolder(@NonNull final View itemView) {
        super(itemView);
        leadView = itemView.findViewById(ResourceIds.item_article_html_value_text_view);
        leadView.setLinksClickable(true);
        leadView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onBind(@NonNull final LeadBodyItem pData) {
        leadView.setText("");
        String lead = pData.getLead();
        leadView.setText(
                HtmlUtils.fromHtml(DensityUtils.orEmpty(lead)));

        setupScheme();
    }

    @Override
    public void setupScheme() {
        GlobalInjectionsKt.applyScaledFont(leadView, StyleIds.body);
    }
}

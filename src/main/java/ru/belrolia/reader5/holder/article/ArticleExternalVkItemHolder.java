package ru.belrolia.reader5.holder.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.BaseViewHolder;
import com.HtmlUtils;
import com.IntentUtils;
import com.R;

import ru.belrolia.reader4.data.article.body.ExternalVkBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalMedia;

/** A VK post: its text; the button opens the post. */
public final class ArticleExternalVkItemHolder extends BaseViewHolder {
    private final TextView caption;
    private final View button;

    public ArticleExternalVkItemHolder(View itemView) {
        super(itemView);
        caption = itemView.findViewById(R.id.item_external_vk_body_caption_text_view);
        button = itemView.findViewById(R.id.item_external_vk_body_vk_button_view);
    }

    public void onBind(ExternalVkBodyItem item) {
        mCurrentBodyItem = item;
        final ExternalMedia media = item.getMedia();
        String html = media == null ? null : media.getHtml();
        caption.setText(HtmlUtils.fromHtml(html));
        caption.setVisibility(TextUtils.isEmpty(html) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (media != null && !TextUtils.isEmpty(media.getUrl())) {
                IntentUtils.openUrl(v.getContext(), media.getUrl());
            }
        });
    }
}

package ru.belrolia.reader5.holder.article;

import android.text.TextUtils;
import android.view.View;

import com.BaseViewHolder;
import com.IntentUtils;
import com.R;

import ru.belrolia.reader4.data.article.body.ExternalBaseBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalMedia;

/** Embedded content from another site: a tap on the row or its button opens it. */
public final class ArticleExternalGeneralItemHolder extends BaseViewHolder {
    private final View button;

    public ArticleExternalGeneralItemHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.item_external_general_body_button_view_frame_layout);
    }

    public void onBind(ExternalBaseBodyItem item) {
        mCurrentBodyItem = item;
        final ExternalMedia media = item.getMedia();
        View.OnClickListener open = v -> {
            if (media != null && !TextUtils.isEmpty(media.getUrl())) {
                IntentUtils.openUrl(v.getContext(), media.getUrl());
            }
        };
        itemView.setOnClickListener(open);
        button.setOnClickListener(open);
    }
}

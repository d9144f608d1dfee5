package com;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader4.data.article.body.ExternalMedia;
import ru.belrolia.reader4.data.article.body.ExternalPlaybuzzBodyItem;

/** A Playbuzz quiz or poll: its text; the button opens it. */
public final class PlaybuzzBodyHolder extends BaseViewHolder {
    private final TextView description;
    private final View button;

    public PlaybuzzBodyHolder(View itemView) {
        super(itemView);
        description = itemView.findViewById(R.id.item_external_playbuzz_body_description_text_view);
        button = itemView.findViewById(R.id.item_external_playbuzz_body_button_view_frame_layout);
    }

    public void bind(ExternalPlaybuzzBodyItem item) {
        mCurrentBodyItem = item;
        final ExternalMedia media = item.getMedia();
        description.setText(HtmlUtils.fromHtml(media == null ? null : media.getHtml()));
        button.setOnClickListener(v -> {
            if (media != null && !TextUtils.isEmpty(media.getUrl())) {
                IntentUtils.openUrl(v.getContext(), media.getUrl());
            }
        });
    }
}

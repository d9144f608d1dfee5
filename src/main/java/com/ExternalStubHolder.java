package com;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader4.data.article.body.ExternalMedia;
import ru.belrolia.reader4.data.article.body.ExternalStubBodyItem;

/** Content the app cannot show: its description, and a button that opens it in the browser. */
public final class ExternalStubHolder extends BaseViewHolder {
    private final TextView description;
    private final View button;

    public ExternalStubHolder(View itemView) {
        super(itemView);
        description = itemView.findViewById(R.id.external_stub_description_text_view);
        button = itemView.findViewById(R.id.external_stub_button_view);
    }

    public void bind(ExternalStubBodyItem item) {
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

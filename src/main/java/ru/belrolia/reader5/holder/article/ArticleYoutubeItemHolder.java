package ru.belrolia.reader5.holder.article;

import android.text.TextUtils;
import android.view.View;

import com.BaseViewHolder;
import com.IntentUtils;
import com.R;

import ru.belrolia.reader4.data.article.body.ExternalMedia;
import ru.belrolia.reader4.data.article.body.ExternalYoutubeBodyItem;

/** A YouTube video: the play button opens it. */
public final class ArticleYoutubeItemHolder extends BaseViewHolder {
    private final View button;

    public ArticleYoutubeItemHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.item_youtube_body_media_button);
    }

    public void onBind(ExternalYoutubeBodyItem item) {
        mCurrentBodyItem = item;
        final ExternalMedia media = item.getMedia();
        button.setOnClickListener(v -> {
            if (media != null && !TextUtils.isEmpty(media.getUrl())) {
                IntentUtils.openUrl(v.getContext(), media.getUrl());
            }
        });
    }
}

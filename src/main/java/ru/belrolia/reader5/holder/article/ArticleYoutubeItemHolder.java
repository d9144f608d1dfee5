package ru.belrolia.reader5.holder.article;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.BaseViewHolder;
import com.IntentUtils;
import com.R;

import ru.belrolia.reader4.data.article.body.ExternalMedia;
import ru.belrolia.reader4.data.article.body.ExternalYoutubeBodyItem;
import ru.belrolia.reader5.ui.activity.WebYoutubeActivity;

/** A YouTube video: the play button plays it in the app's YouTube player (by its id), else opens its address. */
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
            if (media != null && !TextUtils.isEmpty(media.getId())) {
                v.getContext().startActivity(new Intent(v.getContext(), WebYoutubeActivity.class)
                        .putExtra("YOUTUBE_ID", media.getId()));
            } else if (media != null && !TextUtils.isEmpty(media.getUrl())) {
                IntentUtils.openUrl(v.getContext(), media.getUrl());
            }
        });
    }
}

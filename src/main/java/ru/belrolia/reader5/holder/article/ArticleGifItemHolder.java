package ru.belrolia.reader5.holder.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseViewHolder;
import com.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.riadata.core.model.Media;

/** An animation: its still first, the animation itself after a tap on the play button; the caption below. */
public final class ArticleGifItemHolder extends BaseViewHolder {
    private final ImageView preview;
    private final ImageView gif;
    private final View button;
    private final TextView description;

    public ArticleGifItemHolder(View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.item_body_gif_preview_image_view);
        gif = itemView.findViewById(R.id.item_body_gif_gif_view);
        button = itemView.findViewById(R.id.item_body_gif_button_view_frame_layout);
        description = itemView.findViewById(R.id.item_body_gif__description_text_view);
    }

    public void onBind(BodyItem item) {
        mCurrentBodyItem = item;
        final Media media = item.getMedias() == null || item.getMedias().isEmpty() ? null : item.getMedias().get(0);
        if (media == null) {
            gif.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            return;
        }
        gif.setVisibility(View.GONE);
        preview.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(media.getPosterUrl(), preview);
        button.setOnClickListener(v -> {
            button.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            gif.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(media.getSourceUrl(), gif);
        });
        description.setText(media.getDescription());
        description.setVisibility(TextUtils.isEmpty(media.getDescription()) ? View.GONE : View.VISIBLE);
    }
}

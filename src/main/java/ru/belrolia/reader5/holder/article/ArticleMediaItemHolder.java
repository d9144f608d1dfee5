package ru.belrolia.reader5.holder.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseViewHolder;
import com.R;
import com.ResourceIds;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.article.body.EpisodeBodyItem;
import ru.belrolia.reader4.data.article.body.EpisodeMediaKt;
import ru.belrolia.reader5.listener.MediaButtonOnClickListener;
import ru.belrolia.riadata.core.model.Media;

/**
 * A picture, video or audio row: the poster, the play button for video and audio (the plain-media layout has
 * none), the title and the caption.
 */
public final class ArticleMediaItemHolder extends BaseViewHolder {
    private final boolean plainMedia;
    private final ImageView image;
    private final View button;
    private final TextView title;
    private final TextView description;
    private final MediaButtonOnClickListener mediaButtonListener = new MediaButtonOnClickListener();

    public ArticleMediaItemHolder(View itemView) {
        this(itemView, false);
    }

    public ArticleMediaItemHolder(View itemView, boolean plainMedia) {
        super(itemView);
        this.plainMedia = plainMedia;
        image = itemView.findViewById(ResourceIds.media_image_view);
        button = itemView.findViewById(ResourceIds.media_button_view_image);
        title = itemView.findViewById(R.id.item_media_title_value_text_view);
        description = itemView.findViewById(ResourceIds.media_description_text_view);
        if (button != null) {
            button.setOnClickListener(mediaButtonListener);
        }
        if (plainMedia) { // no button shows: a tap on the picture opens it
            image.setOnClickListener(mediaButtonListener);
        }
    }

    public void onBind(BodyItem item, ArrayList<IBodyItem> fullData) {
        mCurrentBodyItem = item;
        Media media = item.getMedias() == null || item.getMedias().isEmpty() ? null : item.getMedias().get(0);
        if (media == null) {
            show(null, null, null);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
            return;
        }
        mediaButtonListener.onBind(itemView, media, fullData);
        show(media.getPosterUrl() != null ? media.getPosterUrl() : media.getSourceUrl(), media.getTitle(), media.getDescription());
    }

    public void onBind(EpisodeBodyItem item, ArrayList<IBodyItem> fullData) {
        mCurrentBodyItem = item;
        mediaButtonListener.onBind(itemView, EpisodeMediaKt.getMedia(item), fullData);
        show(null, item.getTitle(), item.getDescription());
    }

    private void show(String poster, String titleText, String descriptionText) {
        if (button != null) {
            button.setVisibility(plainMedia ? View.GONE : View.VISIBLE);
        }
        image.setVisibility(TextUtils.isEmpty(poster) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(poster)) {
            ImageLoader.getInstance().displayImage(poster, image);
        }
        if (title != null) {
            title.setText(titleText);
            title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        }
        description.setText(descriptionText);
        description.setVisibility(TextUtils.isEmpty(descriptionText) ? View.GONE : View.VISIBLE);
    }
}

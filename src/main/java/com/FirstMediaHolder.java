package com;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.riadata.core.model.Media;

/** The cover page of a video or large picture: its poster; a tap opens it. */
public final class FirstMediaHolder {
    public final View itemView;
    private final ImageView poster;

    public FirstMediaHolder(View itemView) {
        this.itemView = itemView;
        this.poster = findImage(itemView);
    }

    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void onBind(Media media, ArrayList<IBodyItem> fullData) {
        if (poster != null) {
            ImageLoader.getInstance().displayImage(MediaUrls.getCoverUrl(media), poster);
            poster.setOnClickListener(v -> ActivityUtils.openImageViewer(poster, media, fullData));
        }
    }
}

/*
 * A Runnable that, when run, maps an article type string to a drawable, choosing the white or blue
 * variant. When the type is empty it hides the view. When the type is unknown it shows the view
 * and then hides it again. A string switch produces an index, and a second switch picks the icon
 * from that index and the inverted flag.
 */
package com;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets the article type icon on an image view.
 */
public class ArticleTypeIconUpdater
        implements Runnable {
    /**
     * Null or empty hides the icon; a value must match one of the known type strings exactly for
     * an icon to show.
     */
    public final String articleType;
    public final ImageView imageView;
    /**
     * When true, the white drawables are chosen; otherwise the blue ones.
     */
    public final boolean inverted;

    /**
     * The parameters come in the order view, type, flag, which differs from the field order.
     */
    public ArticleTypeIconUpdater(ImageView imageView, String articleType, boolean isInverted) {
        this.imageView = imageView;
        this.articleType = articleType;
        this.inverted = isInverted;
    }

    @Override
    public void run() {
        // An intermediate index from 0 to 5 for the known types, or -1 for any other type.
        int i;
        // With an empty type and a null view, nothing happens. The non-empty branch calls the view
        // without a null check, so the view must be non-null whenever the type is set.
        if (TextUtils.isEmpty(articleType)) {
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
                return;
            }
        } else {
            // Made visible before the type is matched; an unknown type sets it back to invisible
            // in the default case.
            imageView.setVisibility(View.VISIBLE);
            String str = articleType;
            // The string switch compares with equals, so matching is case-sensitive: "Video" maps
            // to -1 and the icon is hidden.
            switch (str) {
                case "infographics":
                    i = 0;
                    break;
                case "photobook":
                    i = 1;
                    break;
                case "visual_journalism_black":
                    i = 2;
                    break;
                case "audio":
                    i = 3;
                    break;
                case "video":
                    i = 4;
                    break;
                case "cartoon":
                    i = 5;
                    break;
                default:
                    i = -1;
                    break;
            }
            switch (i) {
                // "infographics" and "visual_journalism_black" share the infographics icon. For
                // example, "visual_journalism_black" with inverted true gets
                // article_type_infographics_white.
                case 0:
                case 2:
                    // The break inside the if skips the blue assignment that follows.
                    if (inverted) {
                        imageView.setImageResource(DrawableResources.article_type_infographics_white);
                        break;
                    }
                    imageView.setImageResource(DrawableResources.article_type_infographics_blue);
                    break;
                case 1:
                    if (inverted) {
                        imageView.setImageResource(DrawableResources.article_type_photo_white);
                        break;
                    }
                    imageView.setImageResource(DrawableResources.article_type_photo_blue);
                    break;
                case 3:
                    if (inverted) {
                        imageView.setImageResource(DrawableResources.article_type_audio_white);
                        break;
                    }
                    imageView.setImageResource(DrawableResources.article_type_audio_blue);
                    break;
                case 4:
                    if (inverted) {
                        imageView.setImageResource(DrawableResources.article_type_video_white);
                        break;
                    }
                    imageView.setImageResource(DrawableResources.article_type_video_blue);
                    break;
                case 5:
                    if (inverted) {
                        imageView.setImageResource(DrawableResources.article_type_cartoon_white);
                        break;
                    }
                    imageView.setImageResource(DrawableResources.article_type_cartoon_blue);
                    break;
                default:
                    imageView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}

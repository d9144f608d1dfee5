package com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.body.ArticlePhotobookItem;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader5.ui.gallery.GalleryActivity;
import ru.belrolia.riadata.core.model.Media;

/** Opens an article's pictures in the gallery and other media in the app that shows them, and finds the activity behind a view's context. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Opens the gallery on the article's pictures (its media rows and photo books) at the tapped one. */
    public static void openImageViewer(View image, Media media, List<IBodyItem> fullData) {
        ArrayList<Media> pictures = new ArrayList<>();
        for (IBodyItem item : fullData) {
            List<Media> medias = item instanceof BodyItem ? ((BodyItem) item).getMedias()
                    : item instanceof ArticlePhotobookItem ? ((ArticlePhotobookItem) item).getMedias() : null;
            if (medias != null) {
                for (Media m : medias) {
                    if (m.getType() == 10) {
                        pictures.add(m);
                    }
                }
            }
        }
        int position = pictures.indexOf(media);
        if (position < 0) {
            pictures.clear();
            pictures.add(media);
            position = 0;
        }
        showGallery(image.getContext(), pictures, position);
    }

    /** The gallery screen on the given pictures, at the given one. */
    public static void showGallery(Context context, ArrayList<Media> medias, int position) {
        Intent intent = new Intent(context, GalleryActivity.class).putExtra("mDatas", medias).putExtra("position", position);
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Activity findActivity(Context context) {
        return ContextUtils.getActivity(context);
    }

    public static FragmentActivity getFragmentActivity(Context context) {
        return ContextUtils.getActivity(context);
    }

    /** A picture opens in the gallery among the article's pictures, other media in the app that shows them. */
    public static void openMedia(View view, Media media, List<IBodyItem> fullData) {
        if (media.getType() == 10) {
            openImageViewer(view, media, fullData);
        } else {
            MediaOpener.open(media);
        }
    }
}

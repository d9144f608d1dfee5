package com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.riadata.core.model.Media;

/** Opens an article's picture in the app that views pictures, and other media in the app that shows them. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void openImageViewer(ImageView image, Media media, List<IBodyItem> fullData) {
        String url = android.text.TextUtils.isEmpty(media.getSourceUrl()) ? media.getPosterUrl() : media.getSourceUrl();
        if (url == null) {
            return;
        }
        try {
            image.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    public static void openMedia(View view, Media media, List<IBodyItem> fullData) {
        MediaOpener.open(media);
    }
}

package com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.riadata.core.model.Media;

/** Opens a media item's address in the app that shows it. */
public final class MediaOpener {
    private MediaOpener() {
    }

    public static void open(Media media) {
        if (TextUtils.isEmpty(media.getSourceUrl())) {
            return;
        }
        try {
            ReaderApp.getAppContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(media.getSourceUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report(e);
        }
    }
}

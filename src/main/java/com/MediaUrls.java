package com;

import android.text.TextUtils;

import ru.belrolia.riadata.core.model.Media;

/** Addresses of a media's pictures. */
public final class MediaUrls {
    private MediaUrls() {
    }

    /** The cover picture: the poster when the media has one, else its source. */
    public static String getCoverUrl(Media media) {
        return TextUtils.isEmpty(media.getPosterUrl()) ? media.getSourceUrl() : media.getPosterUrl();
    }
}

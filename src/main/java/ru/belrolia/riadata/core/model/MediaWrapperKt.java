package ru.belrolia.riadata.core.model;

import com.em0;

public final class MediaWrapperKt {
    /**
     * True when duration is zero, including a Media whose duration was never set.
     */
    public static final boolean isOnAir(Media media) {
        em0.ˉ(media, "<this>");
        return media.getDuration() == 0;
    }
}

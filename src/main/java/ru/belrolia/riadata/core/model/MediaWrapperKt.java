/*
 * Reports a Media as on air when its duration is exactly zero, rejecting a null media with an
 * exception.
 */
package ru.belrolia.riadata.core.model;

import kotlin.jvm.internal.Intrinsics;

public final class MediaWrapperKt {
    public static final boolean isOnAir(Media media) {
        Intrinsics.checkNotNullParameter(media, "<this>");
        return media.getDuration() == 0;
    }
}

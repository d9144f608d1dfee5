/*
 * Card holder variant with a square image that draws its title in white when the card has a photo.
 */
package ru.belrolia.reader5.holder;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class HorCardHolder extends VerCardHolder
{
    public static final int $stable = 0;

    public HorCardHolder(View itemView, int pScheme) {
        super(itemView, pScheme);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    @Override
    public void updateColors(int pScheme) {
        super.updateColors(pScheme);

        // Runs after the base colors are set, so for photo cards it overrides the title color the
        // base applied.
        if (getHasPhoto()) {
            getArticleTitle().setTextColor(getTextWhiteColor());
        }
    }

    @Override
    public double imageRatio() {
        // A ratio of 1.0 makes the image as tall as it is wide.
        return 1.0f;
    }
}

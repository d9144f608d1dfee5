/*
 * A RatingBar that also implements the SDK Rating interface, so an app-install ad can write its
 * star rating into it; both interface methods delegate to RatingBar.
 */
package ru.belrolia.inosmi.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.yandex.mobile.ads.nativeads.Rating;

public class NativeYandexRatingView extends RatingBar implements Rating {

    @SuppressWarnings("unused")
    public NativeYandexRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unused")
    public NativeYandexRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public NativeYandexRatingView(Context context) {
        super(context);
    }

    @Override
    public float getRating() {
        return super.getRating();
    }

    @Override
    public void setRating(Float aFloat) {
        super.setRating(aFloat);
    }
}

/*
 * Keeps a news feed image and its optional shadow view in step with image loading. While a load is
 * running, or after it fails or is cancelled, the shadow is hidden and the optional placeholder
 * drawable is put into the image view. Only a completed load makes the shadow visible. The image
 * view is required; the placeholder and the shadow may be null.
 */
package ru.belrolia.reader5.listener.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import kotlin.jvm.internal.Intrinsics;

public final class NewsFeedImageLoaderListener implements ImageLoadingListener {

    private final ImageView image;
    private final Drawable imagePlaceholderDrawable;
    private final ImageView imageViewShadow;

    public NewsFeedImageLoaderListener(ImageView view, Drawable drawable, ImageView shadow) {
        Intrinsics.checkNotNullParameter(view, "image");
        image = view;
        imagePlaceholderDrawable = drawable;
        imageViewShadow = shadow;

    }

    /**
     * With a null placeholder the image view keeps whatever drawable it already holds.
     */
    private final void setPlaceholder() {
        Drawable drawable = imagePlaceholderDrawable;
        if (drawable != null) {
            image.setImageDrawable(drawable);
        }
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        ImageView imageView = imageViewShadow;
        if (imageView != null) {
            // GONE rather than INVISIBLE, so the hidden shadow takes no layout space.
            imageView.setVisibility(View.GONE);
        }
        setPlaceholder();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ImageView imageView = imageViewShadow;
        if (imageView != null) {
            // This is the only place the shadow is shown. The bitmap itself is not set on the
            // image view here.
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ImageView imageView = imageViewShadow;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        setPlaceholder();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        ImageView imageView = imageViewShadow;
        if (imageView != null) {
            // Hiding the shadow at start undoes a visible state left by an earlier completed load
            // before the new image arrives.
            imageView.setVisibility(View.GONE);
        }
        setPlaceholder();
    }
}

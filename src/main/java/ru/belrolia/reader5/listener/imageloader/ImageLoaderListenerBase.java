/*
 * Image loader callback base. The started, failed and cancelled events are all routed through one
 * final setPlaceHolder method, and a completed load triggers nothing here.
 */
package ru.belrolia.reader5.listener.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.shared.obsolete.CornerType;

public class ImageLoaderListenerBase implements ImageLoadingListener {

    private final CornerType cornerType;
    private final int iWidth;
    private final int iHeight;

    /**
     * Only cornerType is null-checked, which throws on null. Width and height are stored without
     * any range check.
     */
    public ImageLoaderListenerBase(CornerType cornerType, int iWidth, int iHeight) {
        Intrinsics.checkNotNullParameter(cornerType, "cornerType");
        this.cornerType = cornerType;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
    }



    @Override
    public void onLoadingCancelled(String str, View view) {
        // A cancelled load takes the same path as a failed one.
        setPlaceHolder(view);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        setPlaceHolder(view);
    }

    @Override
    public void onLoadingStarted(String str, View view) {
        // Placeholder handling also runs when a load begins, so all three non-success events share
        // one path.
        setPlaceHolder(view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    /**
     * The method is final, but the class and its callbacks are not, so subclasses can override the
     * callbacks without changing this method.
     */
    public final void setPlaceHolder(View view) {
    }
}

/*
 * Loading indicator that inflates a layout holding one image and spins that image with a looping
 * rotation animator. startLoadingAnimation shows the image and starts the spin.
 * stopLoadingAnimation hides the image and cancels the animator. destroy cancels the animator and
 * also drops the image's drawable. Each cancel discards the animator, so the next start builds a
 * new one.
 */
package ru.belrolia.inosmi.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.ProgressViewBinding;

import ru.belrolia.reader5.ui.view.ReaderImageView;

public final class ProgressView extends RelativeLayout {
    private ReaderImageView centerAnimatedView;
    /**
     * This is null before the first start and after every cancel. Repeated starts without a stop
     * reuse the same instance.
     */
    private ObjectAnimator imageViewObjectAnimator;

    public ProgressView(Context context) {
        super(context);
        this.init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    private final void cancelAnim() {
        if (this.imageViewObjectAnimator != null) {
            this.imageViewObjectAnimator.cancel();
        }

        // Clearing the field makes the next start build a fresh animator instead of reusing the
        // cancelled one.
        this.imageViewObjectAnimator = null;
    }

    private final void init(Context context) {
        // The inflated layout is attached inside this view, and the image is read from the binding
        // once here.
        ProgressViewBinding binding = ProgressViewBinding.inflate(LayoutInflater.from(context), this);
        this.centerAnimatedView = binding.centerAnimatedView;
    }

    public final void destroy() {
        this.cancelAnim();
        if (this.centerAnimatedView != null) {
            // destroy does not change visibility; it only drops the drawable and the drawing
            // cache.
            this.centerAnimatedView.setImageDrawable(null);
        }

        if (this.centerAnimatedView != null) {
            this.centerAnimatedView.destroyDrawingCache();
        }
    }

    public final void startLoadingAnimation() {
        if (this.centerAnimatedView != null) {
            ReaderImageView imageView = this.centerAnimatedView;
            imageView.setVisibility(VISIBLE);
            if (this.imageViewObjectAnimator == null) {
                // Each cycle is one full turn, from 0 to 360 degrees.
                this.imageViewObjectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{0.0F, 360.0F});
            }

            ObjectAnimator anim = this.imageViewObjectAnimator;
            if (anim != null) {
                // One turn takes 1800 ms, so the speed is 360 / 1.8 = 200 degrees per second. The
                // linear interpolator keeps that speed constant, and -1 is ObjectAnimator's
                // INFINITE repeat count.
                anim.setDuration(1800L);
                anim.setRepeatCount(-1);
                anim.setInterpolator(new LinearInterpolator());
                anim.start();
            }
        }

    }

    public final void stopLoadingAnimation() {
        if (this.centerAnimatedView != null) {
            // GONE hides the image and also frees its layout space. The animator is then
            // cancelled, leaving the rotation wherever it stopped.
            this.centerAnimatedView.setVisibility(GONE);
        }

        this.cancelAnim();
    }
}

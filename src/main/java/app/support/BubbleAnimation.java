package app.support;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.AnimationHelper;

/** Grows or shrinks a square view from its size now to the given size. */
public final class BubbleAnimation extends Animation {
    private final View view;
    private final int from;
    private final int to;

    public BubbleAnimation(View view, int targetSize) {
        this.view = view;
        this.from = view.getLayoutParams() == null ? targetSize : Math.max(0, view.getLayoutParams().width);
        this.to = targetSize;
        AnimationHelper.add(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            int size = (int) (from + (to - from) * interpolatedTime);
            params.width = size;
            params.height = size;
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

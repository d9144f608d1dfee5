/*
 * Creates each animation type lazily and caches it. The first call to a getter builds the
 * animation with the one listener given to the constructor and stores it in its field. Later calls
 * return that same instance. Animations are therefore shared per factory, and all of them are
 * built with the same listener.
 */
package com;

import com.rd.animation.type.DropAnimation;

public class AnimationFactory {

    /**
     * Handed to every animation this factory builds; replacing it later does not affect animations
     * already cached.
     */
    public Listener listener;
    /**
     * Each cache field is null until its getter first runs. Because the fields are public, a value
     * assigned from outside is returned instead of a new one.
     */
    public SwapAnimation swapAnimation;
    public WormAnimation wormAnimation;
    public ColorAnimation colorAnimation;
    public ScaleAnimation scaleAnimation;
    public SlideAnimation slideAnimation;
    public FillAnimation fillAnimation;
    public DropAnimation dropAnimation;
    public ThinWormAnimation thinWormAnimation;
    public ScaleDownAnimation scaleDownAnimation;

    public AnimationFactory(Listener listener) {
        this.listener = listener;
    }

    /**
     * Every getter follows the same pattern: it builds the animation only when the field is null,
     * so repeated calls return one object.
     */
    public ScaleAnimation getScaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(listener);
        }
        return scaleAnimation;
    }

    public DropAnimation getDropAnimation() {
        if (dropAnimation == null) {
            dropAnimation = new DropAnimation(listener);
        }
        return dropAnimation;
    }


    public ThinWormAnimation getThinWormAnimation() {
        if (thinWormAnimation == null) {
            thinWormAnimation = new ThinWormAnimation(listener);
        }
        return thinWormAnimation;
    }

    public FillAnimation getFillAnimation() {
        if (fillAnimation == null) {
            fillAnimation = new FillAnimation(listener);
        }
        return fillAnimation;
    }

    public SlideAnimation getSlideAnimation() {
        if (slideAnimation == null) {
            slideAnimation = new SlideAnimation(listener);
        }
        return slideAnimation;
    }

    public SwapAnimation getSwapAnimation() {
        if (swapAnimation == null) {
            swapAnimation = new SwapAnimation(listener);
        }
        return swapAnimation;
    }

    public ColorAnimation getColorAnimation() {
        if (colorAnimation == null) {
            colorAnimation = new ColorAnimation(listener);
        }
        return colorAnimation;
    }

    public ScaleDownAnimation getScaleDownAnimation() {
        if (scaleDownAnimation == null) {
            scaleDownAnimation = new ScaleDownAnimation(listener);
        }
        return scaleDownAnimation;
    }

    public WormAnimation getWormAnimation() {
        if (wormAnimation == null) {
            wormAnimation = new WormAnimation(listener);
        }
        return wormAnimation;
    }

    /**
     * Callback type passed into each animation's constructor.
     */
    public interface Listener {
        void onChange(AnimationValue value);
    }
}

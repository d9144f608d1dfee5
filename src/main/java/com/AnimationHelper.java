package com;

import android.view.animation.Animation;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** The body rows' running animations (the reactions' bubbles); clear() stops them when the article screen closes. */
public final class AnimationHelper {
    private static final Set<Animation> RUNNING = Collections.newSetFromMap(new WeakHashMap<Animation, Boolean>());

    private AnimationHelper() {
    }

    public static synchronized void add(Animation animation) {
        RUNNING.add(animation);
    }

    public static synchronized void clear() {
        for (Animation animation : RUNNING) {
            animation.cancel();
        }
        RUNNING.clear();
    }
}

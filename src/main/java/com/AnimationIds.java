package com;

/** Animation resource ids as static fields, read from R. */
public abstract class AnimationIds {
    public static int best_fadein = R.anim.best_fadein;
    public static int best_fadeout = R.anim.best_fadeout;
    public static int fadein = R.anim.fadein;
    public static int fadeout = R.anim.fadeout;
}

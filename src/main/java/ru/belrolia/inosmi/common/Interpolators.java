/*
 * Shared interpolator instances, so that animations can reuse them instead of creating new ones:
 * easing in, easing out, and easing both in and out.
 */
package ru.belrolia.inosmi.common;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class Interpolators {

	public static Interpolator accelerate = new AccelerateInterpolator();
	public static Interpolator decelerate = new DecelerateInterpolator();
	public static Interpolator accelerate_decelerate = new AccelerateDecelerateInterpolator();
}

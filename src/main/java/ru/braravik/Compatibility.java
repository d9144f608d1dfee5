/*
 * Looks up Bitmap.setDensity and MotionEvent.getPointerCount by reflection once, when the class is
 * initialised, and wraps calls to them so callers run whether or not the platform offers these
 * methods. A missing method or a failed call makes the density setter do nothing and the pointer
 * count report 1.
 */
package ru.braravik;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Compatibility {

	/* Reflections */
	private static final Method mSetDensity = resolveMethod(Bitmap.class, "setDensity", Integer.TYPE);
	private static final Method mGetPointerCount = resolveMethod(MotionEvent.class, "getPointerCount");

	/* Compatible wrappers */
	public static void setBitmapDensity(Bitmap bitmap, int density) {
		if (mSetDensity != null) {
			try {
				mSetDensity.invoke(bitmap, density);
			} catch (IllegalArgumentException e) {} catch (IllegalAccessException e) {} catch (InvocationTargetException e) {}
		}
	}
	
	public static int getPointerCount(MotionEvent event) {
		if (mGetPointerCount != null) {
			try {
				// The reflective call returns a boxed Integer, unboxed here; any reflection
				// failure falls through to the single-pointer default below.
				return (Integer) mGetPointerCount.invoke(event);
			} catch (IllegalArgumentException e) {} catch (IllegalAccessException e) {} catch (InvocationTargetException e) {}
			return 1;
		} else {
			return 1;
		}
	}

	/* Reflection utils */
	private static Method resolveMethod(Class<?> clazz, String methodName, Class<?>... params) {
		Method m;
		try {
			// getMethod finds only public methods, inherited ones included; the null kept on
			// failure is what the wrappers test to pick their fallback.
			m = clazz.getMethod(methodName, params);
		} catch (SecurityException e) {
			m = null; /* Bad reflective request */
		} catch (NoSuchMethodException e) {
			m = null;
		}
		return m;
	}
}

package ru.ixviria.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Drawables built in code. */
public class D {
	/** A transparent rectangle with a border. */
	public static Drawable Stroke(int color, int width) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(0);
		d.setStroke(width, color);
		return d;
	}
}

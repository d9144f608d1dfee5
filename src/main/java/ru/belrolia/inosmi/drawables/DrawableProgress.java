package ru.belrolia.inosmi.drawables;

import android.widget.ImageView;

/** The play button while the audio prepares: the turning arc of the start screen. */
public class DrawableProgress {
	public static void Set(ImageView image) {
		DrawableProgressSplash drawable = new DrawableProgressSplash();
		drawable.paint.setColor(0xff888888);
		image.setImageDrawable(drawable);
	}
}

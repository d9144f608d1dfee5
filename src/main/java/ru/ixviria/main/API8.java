package ru.ixviria.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.MediaController;

/** Platform calls that older API levels lacked. */
public class API8 {
	public interface IMediaControllerGetter {
		MediaController Get();
	}

	public static int getSizeInBytes(Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	public static void setOverScrollNever(View view) {
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public static void setHideNav(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/** The media controller follows the system bars (API_additional). */
	public static void setShowNavHandler(View view, IMediaControllerGetter getter) {
		view.setOnSystemUiVisibilityChangeListener(API_additional.getSU(getter));
	}

	public static void setLowProfile(View view, boolean low) {
		view.setSystemUiVisibility(low ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE);
	}
}

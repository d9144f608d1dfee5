package ru.ixviria.main;

import android.content.res.Resources;
import android.util.TypedValue;

/** Resources and display metrics of the application. */
public class Q {
	static Resources res() {
		return ReaderApplication.Self().getResources();
	}

	public static int getColor(int id) {
		return res().getColor(id);
	}

	public static String getStr(int id) {
		return res().getString(id);
	}

	public static float getDim(int id) {
		return res().getDimension(id);
	}

	/** dp to px. */
	public static float getRealSize(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res().getDisplayMetrics());
	}

	/** A text size in sp, as TextView.setTextSize(float) takes it. */
	public static float getRealTextSize(float sp) {
		return sp;
	}

	public static int getDisplayW() {
		return res().getDisplayMetrics().widthPixels;
	}

	/** Display height, px. */
	public static float getH() {
		return getDisplayH();
	}

	public static int getDisplayH() {
		return res().getDisplayMetrics().heightPixels;
	}
}

package com.my;

import android.content.Context;

/** Largest bitmap side the image code decodes or scales to. */
public class Utils {
	public static int MAX = 2048;

	public static int MAX(Context context) {
		return MAX;
	}
}

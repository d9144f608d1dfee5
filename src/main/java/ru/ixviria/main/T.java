package ru.ixviria.main;

import android.widget.Toast;

/** Short toasts. */
public class T {
	public static void show(Integer res) {
		Toast.makeText(ReaderApplication.Self(), res, Toast.LENGTH_SHORT).show();
	}
}

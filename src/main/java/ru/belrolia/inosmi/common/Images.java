/*
 * Caches decoded drawable-resource bitmaps by resource id, and decodes an entry again when it is
 * missing or its bitmap has been recycled.
 */
package ru.belrolia.inosmi.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

import ru.belrolia.inosmi.app.App;
import ru.ixviria.main.Utils;

public class Images {

	static HashMap<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();
	public static Bitmap getImage(Integer id) {
		Bitmap bitmap = map.get(id);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(App.Self().getResources(), id, Utils.getOptions());
			map.put(id, bitmap);
		}
		return bitmap;
	}
}

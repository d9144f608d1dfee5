/*
 * Shows the bitmap for a URL in a plain ImageView. Set builds a request with the creator,
 * registers this view as its callbacks and passes it to IL.load. onPost displays the result only
 * if that request is still current_conf. Set and Clear replace current_conf and detach the old
 * callbacks, so late results from earlier requests are dropped. On detach, Clear returns a bitmap
 * to ILFileReader's reuse pool when its request had toMemCache unset.
 */
package com.il;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ILAndroidImageView extends ImageView implements IL.IBitmapCallback, IL.IErrorCallback {

	public ILAndroidImageView(Context context) {
		super(context);
		ilinit();
	}

	public ILAndroidImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ilinit();
	}

	void ilinit(){

	}

	public IL.DataILCreator creator = IL.DataILCreator.create();

	public IL.DataILCreator getCreator() {
		return creator;
	}

	public boolean isEmpty() {
		return bitmap == null;
	}

	public IL.DataIL current_conf;

	public Bitmap bitmap;

	@Override
	public void onPost(final IL.DataIL conf, final Bitmap decoded) {
		// The identity check is made here and again inside the Runnable, because Set or Clear can
		// run between post and run and swap current_conf.
		if (current_conf == conf)
			post(new Runnable() {
				@Override
				public void run() {
					if (current_conf != conf)
						return;
					setImageBitmap(decoded);
					bitmap = decoded;
				}
			});
	}

	@Override
	public void onPost(IL.DataIL conf) {
		if (current_conf == conf) {

		}
	}

	public void PreSet(IL.DataILCreator creator) {
		this.creator = creator;
	}

	public void Set(String url) {
		Clear();
		current_conf = creator.get(url);
		current_conf.bitmapCallback = this;
		current_conf.errorCallback = this;
		IL.load(current_conf);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Clear();
	}

	public void Clear() {
		if (current_conf != null) {
			// Bitmaps whose request has toMemCache set are never put into the reuse pool; the
			// others are pooled only on Honeycomb or later.
			if (bitmap != null && ILUtils.hasHoneycomb() && ! current_conf.toMemCache) {
				ILFileReader.release(bitmap);
				bitmap = null;
			}
			// Detaching the callbacks lets an old request finish without reaching this view.
			current_conf.bitmapCallback = null;
			current_conf.errorCallback = null;
		}
		this.current_conf = null;
		bitmap = null;
		this.setImageBitmap(null);
	};
}

/*
 * Uses the same request and callback scheme as ILAndroidImageView, but on an inherited image view
 * that supplies Set, Clear, bitmap, is_xfer and the animation hooks. Set builds a request from
 * creator, registers this view for results and starts IL.load. onPost applies only the result
 * whose request is still current_conf. Clear pools eligible bitmaps in ILFileReader and detaches
 * the old request.
 */
package com.il;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import ru.ixviria.main.A;
import ru.ixviria.main.Utils;
import ru.ixviria.ui.VovaImageView;

public class ILImageView extends VovaImageView implements IL.IBitmapCallback, IL.IErrorCallback {
	public ILImageView(Context context) {
		super(context);
		ilinit();
	}

	public ILImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ilinit();
	}

	void ilinit() {
		is_filter = true;
		is_filter_placeholder = true;
	}

	IL.DataILCreator creator = IL.DataILCreator.create();

	public IL.DataILCreator getCreator() {
		return creator;
	}

	IL.DataIL current_conf;

	@Override
	public void onPost(final IL.DataIL conf, final Bitmap decoded) {
		// Unlike ILAndroidImageView there is no post() here; the result is applied on whichever
		// thread calls onPost.
		if (current_conf == conf) {
			Set(decoded, true);
			onAnimate();
			// Fades in over 300 ms only while animating, and only when Utils reports an OS version
			// above 15.
			if (isAnimating() && Utils.getOsVersion() > 15) {
				A.fadein(this, 300, 0.5f, null);
			}
		}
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

		// Set from the new request's noAlpha before loading starts, so it is already in place when
		// the result arrives.
		is_xfer = current_conf.noAlpha;

		IL.load(current_conf);
		invalidate();
	}

	@Override
	public void Clear() {
		if (current_conf != null) {
			// super.bitmap and bitmap are the same inherited field. The pooling rule matches
			// ILAndroidImageView: Honeycomb or later, and toMemCache unset.
			if (super.bitmap != null && ILUtils.hasHoneycomb() && ! current_conf.toMemCache) {
				ILFileReader.release(bitmap);
				bitmap = null;
			}
			current_conf.bitmapCallback = null;
			current_conf.errorCallback = null;
		}
		this.current_conf = null;
		// The parent Clear runs last, after the old request has lost its callbacks.
		super.Clear();
	};
}

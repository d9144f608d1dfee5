/*
 * Plays an android Movie by drawing each frame into an offscreen RGB_565 bitmap scaled to fit
 * 400×400. The bitmap is then drawn onto the view through VovaCanvas.DrawImage, and the next frame
 * is scheduled 40 ms later. Set resets all cached frame state and notifies registered ISetMovie
 * callbacks. With no movie, a placeholder image is drawn in the middle third instead.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import ru.ixviria.main.VovaCanvas;

public class VovaGifView extends View {
	
	/**
	 * Shared by every instance; SRC mode makes frame pixels replace destination pixels, alpha
	 * included.
	 */
	static Paint p_gif = new Paint();
	static {
		p_gif.setFilterBitmap(true);
		p_gif.setAntiAlias(true);
		p_gif.setDither(true);
		p_gif.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	
	public static interface ISetMovie {
		public void post(Movie mMovie);
	}
	
	/**
	 * Each Set call passes its movie to these callbacks; the list is cleared on detach.
	 */
	ArrayList<ISetMovie> callbacks = new ArrayList<ISetMovie>();
	
	public void addCallback(ISetMovie cb) {
		callbacks.add(cb);
	}
	
	boolean is_crop = true;
	
	public VovaGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Const.COLOR_PLACEHOLDER);
	}
	
	public VovaGifView(Context context) {
		super(context);
		setBackgroundColor(Const.COLOR_PLACEHOLDER);
	}

	public void Set(Movie mMovie) {
		Set(mMovie, true);
	}
	
	public Movie mMovie;
	
	Bitmap b;
	Canvas canv;
	Rect rect_gif = null;
	Rect rect_src = null;
	
	public void onAnimate() {
	}
	
	public boolean isAnimating() {
		return true;
	}
	
	float k = 1f;
	/**
	 * Resets k to 1 and drops the bitmap and rects, so the next onDraw rebuilds them for the new
	 * movie and restarts its clock.
	 */
	public void Set(Movie mMovie, boolean is_crop) {
		this.is_crop = is_crop;
		for (ISetMovie cb : callbacks) {
			cb.post(mMovie);
		}
		rect_gif = null;
		rect_src = null;
		setTag("");
		k = 1f;
		is_need_redraw = true;
		this.mMovie = mMovie;
		canv = null;
		b = null;
		mMovieStart = 0;
		invalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		callbacks.clear();
	}
	
	boolean is_need_redraw = true;
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(0x00000000);
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		if (mMovie != null) {
			try {
				if (canv == null) {
					
					
					// k only shrinks to fit 400×400: an 800×200 movie gives k_w 0.5 and k_h 2, so
					// k is 0.5 and the bitmap is 400×100. A 200×100 movie keeps k at 1.
					float k_w = 400f/mMovie.width();
					float k_h = 400f/mMovie.height();
					if (k_w < k) {
						k = k_w;
					}
					if (k_h < k) {
						k = k_h;
					}
					b = Bitmap.createBitmap((int) (mMovie.width()*k), (int) (mMovie.height()*k), Bitmap.Config.RGB_565);
					canv = new Canvas(b);
				}
				if (is_need_redraw) {
					is_need_redraw = false;
					since:{
						// mMovieStart 0 means the clock starts at the first frame drawn after Set.
						if (mMovieStart == 0)
						    mMovieStart = now;

						// get the current time modulo. If the modulo is small enough (less than the
						// duration) then all is good. We then have to call setTime() with that time
						// so that the animation continues to go.
						
						int dur = mMovie.duration();
						// A zero duration loops over 3000 ms and avoids a modulo by zero.
						if (dur == 0)
							dur = 3000;

						// Example: 4500 ms elapsed with a 1000 ms duration shows the frame at 500.
						int relTime = (int)((now - mMovieStart) % dur);

						// set the time so that the animation can advance to it
						mMovie.setTime(relTime);
					}
					// Scales the full-size movie down into the smaller bitmap.
					if (k != 1f) {
						canv.save();
						canv.scale(k, k);
					}
					mMovie.draw(canv, 0, 0, p_gif);
					if (k != 1f)
						canv.restore();
				}
				if (rect_gif == null) {
					// The Rect from the first draw is kept and passed back on later frames with a
					// source rect covering the whole bitmap; Set clears both.
					rect_gif = VovaCanvas.DrawImage(canvas, b, canvas.getClipBounds(), is_crop, true, 0xff, true);
				} else {
					if (rect_src == null) {
						rect_src = new Rect(0, 0, b.getWidth(), b.getHeight());
					}
					VovaCanvas.DrawImage(canvas, b, canvas.getClipBounds(), rect_gif, rect_src, true, 0xff, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			is_need_redraw = true;
			// Keeps the animation running for as long as a movie is set.
			postInvalidateDelayed(40);
		} else {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			// Placeholder in the middle third: w 300 gives x from 100 to 200 at full height.
			int gap = w/3;
			VovaCanvas.DrawImage(canvas, Const.PLACEHOLDER, new Rect(gap, 0, w-gap, h), false, true, 0xff, false);
		}
	}
	
	private long mMovieStart;
	
	public void Clear() {
		// No invalidate here; the placeholder appears on the next redraw.
		mMovie = null;
		setClickable(false);
	}
	
	public boolean empty() {
		return mMovie == null;
	}
}

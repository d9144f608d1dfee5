package ru.belrolia.inosmi.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

/** The start screen's spinner: a turning arc drawn as the view's background. */
public class DrawableProgressSplash extends Drawable {
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final RectF rect = new RectF();

	DrawableProgressSplash() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffffffff);
	}

	public static void Set(View view) {
		view.setBackground(new DrawableProgressSplash());
	}

	@Override
	public void draw(Canvas canvas) {
		float stroke = Math.max(2, getBounds().width() / 12f);
		paint.setStrokeWidth(stroke);
		rect.set(getBounds());
		rect.inset(stroke, stroke);
		float angle = (SystemClock.uptimeMillis() % 1000) * 0.36f;
		canvas.drawArc(rect, angle, 270, false, paint);
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

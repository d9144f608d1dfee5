/*
 * Helpers that trim text to a line count with a "..." suffix and draw bitmaps fitted into a
 * rectangle. The trim methods lay the text out and, if there are too many lines, cut at the end of
 * the last allowed line. They then strip trailing spaces, append the ellipsis and drop whole words
 * from the end until the text fits. The DrawImage overloads all lead to one method, which places
 * the bitmap using the rectangle computed by getRect and draws with a single static Paint.
 */
package ru.ixviria.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class VovaCanvas {
	private static final String ELLIPSIS = "...";

	static ColorMatrix cm;

	/**
	 * DrawImage sets xfermode, dither, anti-alias, filter and alpha on each call. DrawImageXY sets
	 * only alpha and filter, so it inherits the rest from the last draw.
	 */
	static Paint paint = new Paint();
	
	public static Interpolator interpolator_accelerate = new AccelerateInterpolator();
	public static Interpolator interpolator_accelerate_decelerate = new AccelerateDecelerateInterpolator();
	
	static {
		paint.setColor(0xFFFFFF);
	}
	/**
	 * The Paint's default xfermode, put back whenever SRC copying is not wanted.
	 */
	static Xfermode mode = paint.getXfermode();
	/**
	 * SRC replaces the pixels underneath, transparency included, instead of blending with them.
	 */
	static Xfermode mode_xfer = new PorterDuffXfermode(PorterDuff.Mode.SRC);
	/**
	 * width_ellipsis is the layout width in pixels. The spacing multiplier is 1 and one extra
	 * pixel of spacing is added, with no font padding.
	 */
	public static StaticLayout createWorkingLayout(CharSequence string,
			TextPaint workPaint, int width_ellipsis) {
		return new StaticLayout(string, workPaint, width_ellipsis,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
	}

	public static StaticLayout trimText(Spanned c, int lines,
			TextPaint workPaint, Integer width_ellipsis) {

		StaticLayout sl;
		if (lines == -1)
			return createWorkingLayout(c, workPaint, width_ellipsis);
		sl = createWorkingLayout(c, workPaint, width_ellipsis);
		if (sl.getLineCount() > lines) {
			// Taking a subSequence of a Spanned keeps its spans, and SpannableStringBuilder
			// carries them into the new layout.
			CharSequence string = c.subSequence(0,
					sl.getLineEnd(lines - 1));
			try {
				while (string.charAt(string.length() - 1) == ' ') {
					string = string.subSequence(0, string.length() - 1);
				}
			} catch (Exception e) {
				// text made only of spaces runs out of characters
				e.printStackTrace();
			}
			sl = createWorkingLayout(new SpannedString(
					new SpannableStringBuilder(string).append("...")),
					workPaint, width_ellipsis);

			while (sl.getLineCount() > lines) {
				// toString keeps the length, so the index found here is valid for the
				// CharSequence.
				int i = string.toString().lastIndexOf(' ');
				if (i == -1)
					break;
				string = string.subSequence(0, i);
				sl = createWorkingLayout(new SpannedString(
						new SpannableStringBuilder(string).append("...")),
						workPaint, width_ellipsis);
			}

		}
		return sl;
	}
	
	public static StaticLayout trimChars(CharSequence c, int lines,
			TextPaint workPaint, Integer width_ellipsis) {

		StaticLayout sl;
		if (lines == -1)
			return createWorkingLayout(c, workPaint, width_ellipsis);
		sl = createWorkingLayout(c, workPaint, width_ellipsis);
		if (sl.getLineCount() > lines) {
			CharSequence string = c.subSequence(0,
					sl.getLineEnd(lines - 1));
			try {
				while (string.charAt(string.length() - 1) == ' ') {
					string = string.subSequence(0, string.length() - 1);
				}
			} catch (Exception e) {
				// text made only of spaces runs out of characters
				e.printStackTrace();
			}
			sl = createWorkingLayout(new SpannedString(
					new SpannableStringBuilder(string).append("...")),
					workPaint, width_ellipsis);

			while (sl.getLineCount() > lines) {
				int i = string.toString().lastIndexOf(' ');
				if (i == -1)
					break;
				string = string.subSequence(0, i);
				sl = createWorkingLayout(new SpannedString(
						new SpannableStringBuilder(string).append("...")),
						workPaint, width_ellipsis);
			}

		}
		return sl;
	}

	/**
	 * Gives a single-line layout. Null becomes empty text, TextUtils.ellipsize cuts it to fit the
	 * width with an end ellipsis, and the + "" turns the result into a plain String.
	 */
	public static StaticLayout trimLine(String strSpanned, TextPaint paint,
			Integer width_avi_3) {

		return createWorkingLayout(
				TextUtils.ellipsize((strSpanned == null ? "" : strSpanned),
						paint, width_avi_3, TextUtils.TruncateAt.END)
						+ "", paint, width_avi_3);
	}

	public static StaticLayout trimText(String strSpanned, int lines,
			TextPaint workPaint, Integer width_ellipsis) {

		StaticLayout sl;
		if (lines == -1)
			return createWorkingLayout(strSpanned, workPaint, width_ellipsis);
		sl = createWorkingLayout(strSpanned, workPaint, width_ellipsis);
		if (sl.getLineCount() > lines) {
			// trim removes whitespace at both ends, not only trailing spaces.
			String string = strSpanned.substring(0, sl.getLineEnd(lines - 1)).trim();
			sl = createWorkingLayout(string + ELLIPSIS, workPaint,
					width_ellipsis);

			while (sl.getLineCount() > lines) {
				int i = string.lastIndexOf(' ');
				if (i == -1)
					break;
				string = string.substring(0, i);
				sl = createWorkingLayout(string + ELLIPSIS, workPaint,
						width_ellipsis);
			}

		}
		return sl;
	}

	public static Rect DrawImage(Canvas canvas, Bitmap bitmap, Rect drawarea,
			Boolean smooth) {
		// Fits inside the area; opacity is full and SRC is
		// off.
		return DrawImage(canvas, bitmap, drawarea, false, smooth,255,false);
	}

	/**
	 * For a 200x100 bitmap in a 100x100 area, d0 = 0.5 and dd0 = 1. Fitting (stretchbyarea false)
	 * limits by width, so dc = 0.5, the size is 100x50 and y0 = 25. Filling limits by height, so
	 * dc = 1 and x0 = -50, which lets the image overflow the sides.
	 */
	private static Rect getRect(Rect position, Rect drawarea,
			Boolean stretchbyarea) {
			

		float x0 = 0;
		float y0 = 0;
		float d0, dd0;
		boolean iWidthRestricted;
		d0 = (float) drawarea.width() / position.width();
		dd0 = (float) drawarea.height() / position.height();
		
		iWidthRestricted = stretchbyarea ? d0 > dd0 : d0 < dd0;
		float dc = iWidthRestricted ? d0 : dd0;
		
		float targetWidth = position.width() * dc;
		float targetHeight = position.height() * dc;
		if (iWidthRestricted) {
			y0 = (drawarea.height() - targetHeight) / 2;
		} else {
			x0 = (drawarea.width() - targetWidth) / 2;
		}

		// Equal insets on both sides centre the image in drawarea.
		return new Rect((int) (drawarea.left + x0), (int) (drawarea.top + y0), (int) (drawarea.right - x0), (int) (drawarea.bottom - y0));
	}

	public static Rect DrawImage(Canvas canvas, Bitmap bitmap, Rect drawarea,
			Boolean stretchbyarea, Boolean smooth,int opacity, boolean transpaerent) {
		return DrawImage(canvas, bitmap, drawarea, stretchbyarea, smooth, opacity, transpaerent,1);
	}
	public static Rect DrawImage(Canvas canvas, Bitmap bitmap, Rect drawarea,
			Boolean stretchbyarea, Boolean smooth,int opacity, boolean transpaerent, float scale) {
		// A null bitmap draws nothing and returns null.
		if (bitmap==null)
			return null;
		Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect position = getRect(source, drawarea, stretchbyarea);
		DrawImage(canvas, bitmap, drawarea, position, source, smooth,opacity,transpaerent,scale);
		return position;
	}

	public static void DrawImage(Canvas canvas, Bitmap bitmap, Rect drawarea,
			Rect position, Rect source, Boolean smooth,int opacity, boolean disallowBlendingForTransparentPNG) {
		DrawImage(canvas, bitmap, drawarea, position, source, smooth, opacity, disallowBlendingForTransparentPNG,1);
	}
	public static void DrawImage(Canvas canvas, Bitmap bitmap, Rect drawarea,
			Rect position, Rect source, Boolean smooth,int opacity, boolean disallowBlendingForTransparentPNG,float scale) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		canvas.save();
		// The clip is narrowed to drawarea only when that area lies inside the current clip.
		if (canvas.getClipBounds().contains(drawarea)) {
			canvas.clipRect(drawarea);
		}
		
		// SRC is used only at full opacity; otherwise normal blending keeps the alpha applied
		// below.
		if (disallowBlendingForTransparentPNG&&opacity==0xFF) {
			paint.setXfermode(mode_xfer);
		} else {
			paint.setXfermode(mode);
		}

		paint.setDither(true);
		paint.setAntiAlias(smooth);
		paint.setFilterBitmap(smooth);
		
		paint.setAlpha(opacity);
		
		// A null source rectangle means the whole bitmap, scaled into position.
		canvas.drawBitmap(bitmap, null, position, paint);
		
		canvas.clipRect(new Rect(0,0,canvas.getWidth(),canvas.getHeight()), Region.Op.INTERSECT);
		canvas.restore();
	}

	public static void DrawImageXY(Canvas canvas, Bitmap bitmap, Rect drawarea, boolean smooth) {
		DrawImageXY(canvas, bitmap, drawarea, smooth, 0xff);
	}
	/**
	 * The whole bitmap is stretched into drawarea without keeping its aspect ratio.
	 */
	public static void DrawImageXY(Canvas canvas, Bitmap bitmap, Rect drawarea, boolean smooth,int opacity) {
		canvas.save();
		Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAlpha(opacity);
		paint.setFilterBitmap(smooth);

		canvas.drawBitmap(bitmap, source, drawarea, paint);
		canvas.restore();
	}
}

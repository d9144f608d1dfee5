/*
 * RelativeLayout that draws one resource bitmap. Each bitmap is decoded once per resource id into
 * a static cache shared by all instances, and decoded again only if the cached copy was recycled.
 * The bitmap is drawn inside a fixed rectangle from VovaMetrics.d10 to d40. setDisabled lowers its
 * alpha from 255 to 100.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;

import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaCanvas;
import ru.ixviria.main.VovaMetrics;

public class UiImageIcon extends RelativeLayout
{
	
	
	Bitmap bitmap;

	static HashMap<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();

	public UiImageIcon(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setImageResource(Integer r)
	{
		Bitmap bmp = map.get(r);
		if (bmp == null || bmp.isRecycled()) {
			bmp = BitmapFactory.decodeResource(getResources(), r, Utils.getOptions());
			map.put(r, bmp);
		}
		this.bitmap = bmp;
		invalidate();
	}

	static Rect rect;

	@Override
	protected void dispatchDraw(Canvas c)
	{
		if (rect == null)
		{
			// Created at the first draw and shared by all instances, so every icon uses the same
			// bounds.
			rect = new Rect(VovaMetrics.d10, VovaMetrics.d10, VovaMetrics.d40, VovaMetrics.d40);
		}

		if (bitmap != null)
		{
			VovaCanvas.DrawImage(c, bitmap, rect, true, true, alpha, false);
		}

	}

	/**
	 * 255 is fully opaque; the value is passed to every draw.
	 */
	int alpha = 255;

	public void setDisabled()
	{
		alpha = 100;
		invalidate();
	}

}

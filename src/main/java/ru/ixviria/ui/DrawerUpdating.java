/*
 * Paints a thin bar across the top of a pull-to-refresh header. While pulling, one bar in the
 * first color grows from the centre with the pull distance. While updating, a band in the next
 * color widens from the centre over the previous color, stepping through Const.COLORS_DRAWER. Both
 * methods call view.invalidate, so they redraw on every frame. drawPulling resets the color cycle,
 * so each refresh starts from color 0 under color 1.
 */
package ru.ixviria.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import ru.ixviria.main.Q;

public class DrawerUpdating implements  UiListView.IDrawerUpdating
{
	Integer colors          [] = Const.COLORS_DRAWER;
	Integer color_last         =  colors[0]         ;
	Integer int_color          =  1                 ;
	Integer int_color_progress =  0                 ;
	Integer int_color_progress_step =  5            ;
	Integer w_last  =0;
	
	/**
	 * Makes the finished color the new background and advances to the next index, wrapping to 0
	 * after the last entry.
	 */
	void colorStep ()
	{
		color_last =  colors[int_color];
		int_color  += 1                  ;
		if (int_color >= colors.length) {
			int_color =0;
		}
		
	}
	
	@Override
	public void drawUpdating(View view, Canvas c)
	{
		c.drawColor(Const.COLORS_DRAWER_BACK);
		Paint paint =   new Paint();
		// Progress runs 0 to 95 in steps of 5; on a 400 px canvas at 50 the band is 200 px wide
		// and starts at x 100.
		int p = c.getWidth() * int_color_progress/100;
		int left = (c.getWidth() - p)/2;
		paint.setColor(color_last);
		c.drawRect(0, 0, c.getWidth(), Q.getRealSize(4), paint);
		paint.setColor(colors[int_color]);
		c.drawRect(left, 0, left+p, Q.getRealSize(4), paint);
		/// progress
		int_color_progress += int_color_progress_step;
		if (int_color_progress>=100) {
			int_color_progress = 0;
			colorStep ();
		}
		
		view.invalidate();
	}

	@Override
	public void drawPulling(View view, int h, Canvas c)
	{
		c.drawColor(Const.COLORS_DRAWER_BACK);
				// When h is 0 the bar keeps redrawing while w_last is positive, so it shrinks
				// smoothly back to zero.
				if (h!=0 || (h==0 && w_last >0))
				{
					Paint paint =  new Paint();
					paint.setColor(colors[0]);
					 
					// The bar reaches full canvas width at h 20.
					int w = (c.getWidth() * h)/20;
					int w_hot = w;
					
					// Halves the gap to the target each frame. From 0 toward 100 the widths go 50,
					// 75, 87, 93, 96, 98, then snap to 100 once within 2 px.
					if (Math.abs(w_hot-w_last )>2) {
						w = w_last + (w_hot-w_last )/2;
					}
					else
					{
						w = w_hot;
					}
					w_last = w;
					int left = (c.getWidth() - w)/2;
					c.drawRect(left, 0, left+w, Q.getRealSize(4), paint);
					int_color          =  1; 
					int_color_progress =  0;
					color_last =  colors[0];
					view.invalidate();
				}
	}
}

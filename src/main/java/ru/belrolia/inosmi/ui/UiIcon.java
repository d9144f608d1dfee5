/*
 * Draws two images into one fixed rectangle and cross-fades between them. Set stores the image
 * ids, where null keeps the previous id, and setBackgroundAlpha sets the blend; both redraw the
 * view. At backgroundAlpha 1 the last_id image is drawn at the interpolated full alpha and
 * last_id_black at decelerate(0); at 0 the roles swap.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.common.Images;
import ru.belrolia.inosmi.common.Interpolators;
import ru.ixviria.main.VovaCanvas;
import ru.ixviria.main.VovaMetrics;

public class UiIcon extends RelativeLayout {
	public UiIcon(Context context) {
		super(context);
		inflate(context, R.layout.ui_icon, this);
		// The rect is static and built by the first instance from VovaMetrics values, so every
		// icon draws with the same inset.
		if(rect==null)
			rect = new Rect(VovaMetrics.d9.intValue(), VovaMetrics.d9.intValue(), VovaMetrics.d41.intValue(), VovaMetrics.d41.intValue());
	}
		
	static Rect rect;
	
	Integer last_id;
	Integer last_id_black;
    float backgroundAlpha = 1;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
        // Each image's alpha passes the blend through the decelerate interpolator before scaling
        // to 0..255.
        float alpha = Interpolators.decelerate.getInterpolation(backgroundAlpha);
        VovaCanvas.DrawImage(canvas, Images.getImage(last_id), rect, true, true, (int)(255*alpha), false);

        alpha = Interpolators.decelerate.getInterpolation(1 - backgroundAlpha);
        VovaCanvas.DrawImage(canvas, Images.getImage(last_id_black), rect, true, true, (int)(255*alpha), false);
	}
		
	public void Set(Integer id, Integer id_black) {
		if(id!=null)
			last_id = id;
		if(id_black!=null) {
			last_id_black = id_black;
		}
		invalidate();
	}

    public void setBackgroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        invalidate();
    }
}

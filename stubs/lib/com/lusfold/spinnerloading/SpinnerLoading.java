package com.lusfold.spinnerloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** Stand-in for the SpinnerLoading view (not served): a ring of dots, one lit in turn. */
public class SpinnerLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 8;
    private float radius = 3;

    public SpinnerLoading(Context context) {
        super(context);
        paint.setColor(0xff888888);
    }

    public void setPaintMode(int mode) {
        paint.setStyle(mode == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    public void setCircleRadius(int r) {
        radius = r;
    }

    public void setItemCount(int n) {
        count = n;
    }

    @Override
    protected void onMeasure(int w, int h) {
        int size = (int) (radius * 10);
        setMeasuredDimension(resolveSize(size, w), resolveSize(size, h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, ring = Math.min(cx, cy) - radius;
        int lit = (int) (System.currentTimeMillis() / 100 % count);
        for (int i = 0; i < count; i++) {
            double a = 2 * Math.PI * i / count;
            paint.setAlpha(i == lit ? 255 : 90);
            canvas.drawCircle(cx + (float) (ring * Math.cos(a)), cy + (float) (ring * Math.sin(a)), radius, paint);
        }
        postInvalidateDelayed(100);
    }
}

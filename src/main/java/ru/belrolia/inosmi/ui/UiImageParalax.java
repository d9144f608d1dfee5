/*
 * Image view that draws its bitmap larger than itself and shifts it by the view's window position,
 * giving a parallax effect while scrolling. Each attached instance registers in a static list;
 * Event, called from the feed's scroll listener, calls handle on each registered view, and handle
 * only invalidates. dispatchDraw computes the zoom factors once from the first measured size and
 * k, then offsets the source rectangle by the current location. Below OS version 11, or in
 * original mode, the parent draws normally. After onAnimate the image fades in by alpha_step per
 * frame, unless more than 500 ms have passed since Set.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.il.ILImageView;

import java.util.ArrayList;

import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaCanvas;

public class UiImageParalax extends ILImageView implements SettingHelper.IBinder {
	
	/*expand image*/
	public boolean 	is_original_image_view = false;
	int 			baseOffset 				= 0;
	/**
	 * Zoom factor: 1.1 makes the drawn image 10% larger than the view in each dimension.
	 */
	float    		k 						= 1.1f;
	boolean  		is_first		 		= true;
	
    
	float    		heightFactor,widthFactor;
	float    		halfHeightFactor,halfWidthFactor;
	float    		heightScale,widthScale;
	int		 		rect[]					=  new int[4];
	float           halfWidth,halfHeight;
    float           hf_full;	 
	float           wf_full;

	public void setK(float k) { this.k = k; } /*коэффициент увеличения изображения*/
	
	/*автоматическая раздача событий от скроллов всем скроллируемым*/
	static ArrayList<SettingHelper.IBinder> list_binders = new ArrayList<>();
	/**
	 * Counts Bind and UnBind calls; Event loops up to this count, not the list size.
	 */
	static Integer list_count = 0;
	public static void Event() {
		try {
			for (int i = 0; i < list_count; i++)
				list_binders.get(i).handle(null, null);
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	public static void Bind(SettingHelper.IBinder binder) { list_binders.add(binder); list_count++; }
	public static void UnBind(SettingHelper.IBinder binder) { list_binders.remove(binder); list_count--; }
	/**
	 * Walks up the parents recursively and returns the first ancestor whose class is exactly
	 * clazz, so subclasses do not match; it returns null at the top of the tree.
	 */
	public static View GetParent(View v,Class clazz) {
		View parent = v.getParent() instanceof View ? (View)v.getParent() : null;
		if(parent!=null) {
			if(parent.getClass()==clazz) return parent;
			else
				return GetParent(parent, clazz);
		}
		return null;
	}

    /*оригинальное отображение, без паралакс*/
    public void setOriginalImageView(boolean original) {
        // Below version 11 the flag cannot be changed here, and init has already set it to true.
        if(Utils.getOsVersion()<11) return;
        is_original_image_view = original;
    }

    /*init*/
    public UiImageParalax(Context context) { super(context); init(); }
	public UiImageParalax(Context context, AttributeSet attrs) { super(context, attrs); init();  }
    void init() {
        is_filter_placeholder = true;
        is_filter = true; /*аттрибут фильтр - сглаживание*/
        getCreator().setNoAlpha();
        if(Utils.getOsVersion()<11) is_original_image_view = true;
    }
    /**
     * Registration follows attach and detach, so only views in a window take part in Event.
     */
    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); Bind(this); }
    @Override protected void onDetachedFromWindow() { super.onDetachedFromWindow(); UnBind(this); }

	/*рисующий экшон*/
	@Override public void dispatchDraw(Canvas canvas) {
		/*версия фреймворка - просто дрово, без паралакса*/
        if(is_original_image_view) { super.dispatchDraw(canvas); return; }
		/*м.б. и нема - вообще нихер не рисуем*/
		if(getMeasuredWidth()<=0 || getMeasuredHeight()<=0)  return;

        // Local copies so each field is read once per draw.
        Rect rect_img = this.rect_img; Bitmap bitmap = this.bitmap;

        /*для паралакса имеем и размеры на экране*/
		if(bitmap!=null && rect_img!=null) {
			// Fills rect[0] and rect[1] with the view's x and y in the window.
			getLocationInWindow(rect);
			if(is_first) {
				is_first = false;
				// Example: height 200 and k 1.1 give heightFactor 20 and hf_full 220; is_first
				// keeps these from being recomputed if the size changes later.
				heightFactor = getMeasuredHeight()*(k-1F);
				widthFactor  = getMeasuredWidth()*(k-1F);
				halfHeightFactor = heightFactor / 2F;
				halfWidthFactor = widthFactor / 2F;
				hf_full = getMeasuredHeight() + heightFactor;
				wf_full = getMeasuredWidth() + widthFactor;
				halfWidth = getMeasuredWidth() / 2;
				halfHeight = getMeasuredHeight() / 2;
				
				heightScale = heightFactor / (Q.getDisplayH()-getMeasuredHeight());
				widthScale  = widthFactor  / (Q.getDisplayW()-getMeasuredWidth());
			}
            /*раздвигаем края*/
			rect_img.left 	= -rect[0] / 2;
			rect_img.top 	= (int) -(rect[1]*heightScale);
			rect_img.right 	= rect_img.left + getMeasuredWidth();
			rect_img.bottom = (int) (rect_img.top  + hf_full);
            if(step_circle==null) {
                // step_circle is null only after onAnimate. If Set happened more than 500 ms
                // earlier, the image is shown at full alpha; otherwise the fade from alpha_start
                // goes ahead.
                if(System.currentTimeMillis()-long_setted>500) { /*альфа - в руках, переходить ничего не будет*/
                    step_circle = 0;
                    alpha = alpha_max;
                }
                else
                    step_circle = 0;
            }
			VovaCanvas.DrawImage(canvas, bitmap, rect_img, is_crop, is_filter, alpha, isXferSrc(), 1F);
            // Each frame raises alpha by 10, capped at 255, and invalidates again until full.
            if(alpha<alpha_max) {
                alpha += alpha_step;
                if (alpha > alpha_max) alpha = alpha_max;
                invalidate();
            }
		}
		else
			super.dispatchDraw(canvas);
	}

    /*анимация картинки*/
    @Override public void onAnimate() { alpha = alpha_start; step_circle=null; }
    @Override public boolean isAnimating() { return false; }

    Integer max_circle_size,step_circle;

	int alpha_max = 255,alpha_start = 0,alpha_step=10;
    int alpha = alpha_start;
    Long long_setted;
    /**
     * A new bitmap resets alpha to full and stamps the time that dispatchDraw compares with the
     * 500 ms limit.
     */
    @Override public void Set(Bitmap source_bitmap,Boolean erase) { alpha = alpha_max; long_setted = System.currentTimeMillis(); super.Set(source_bitmap, erase); }

	/*скрол*/
	@Override public void handle(Integer event_id, Object object) {
        // The event arguments are ignored; a scroll only needs a redraw at the new position.
        if(is_original_image_view || bitmap==null) return;
        invalidate();
	}
}

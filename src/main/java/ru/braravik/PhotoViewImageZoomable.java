/*
 * Draws a bitmap through a matrix built from two parts: a base matrix that fits the drawable
 * inside the view, centred, and a transform matrix holding zoom and pan. resultMatrix composes
 * them and updateImageMatrix applies the result and notifies the transform listener. Touches pass
 * through a ScaleAndSwipeDetector: pinches call doZoom, single-pointer moves pan through move
 * until a pinch occurs in that gesture, and taps perform a click. Zoom can also be set directly,
 * stepped by keys, or animated by zoomToAnim, which commits its final matrix only when the
 * animation ends.
 */
package ru.braravik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.il.IL;

public class PhotoViewImageZoomable extends AdapterImageView {

	public interface OnTransformListener {
		public void onTransform(PhotoViewImageZoomable image);
	}

	public static final float MAX_SCALE = 6.0f;
	public static final float MIN_SCALE = 1.0f;

	/**
	 * The reciprocal of ZOOM_IN_FACTOR (1 / 1.3), so one step in followed by one step out returns
	 * to the same scale.
	 */
	public static final float ZOOM_OUT_FACTOR = .76923076923f;
	public static final float ZOOM_IN_FACTOR = 1.3f;

	private Matrix mBaseMatrix;
	private final Matrix mTransformMatrix = new Matrix();
	/**
	 * Created lazily and reused on every call to resultMatrix, so the returned object is
	 * overwritten by the next call.
	 */
	private Matrix mResultMatrix;
	
    public ProgressBar progress;

	private final ScaleAndSwipeDetector mScaleAndSwipeDetector;
	private OnTransformListener mOnTransformListener;
    
	/**
	 * Filled from the measure spec sizes in onMeasure and -1 until then; move uses them as the
	 * visible extent when clamping pans.
	 */
	public int mScreenWidth = -1;
	public int mScreenHeight = -1;
    
    /**
     * Set while zoomToAnim's animation runs, so a second request during it is ignored.
     */
    boolean is_anim=false;
    /**
     * Cleared inside move when a downward pan hits the bottom limit on the first move of a gesture
     * with dx smaller than dy; onTouchEvent sets it again on ACTION_DOWN.
     */
    public boolean is_movingY=true;
    /**
     * True until move runs once in the current gesture, so the is_movingY check above happens only
     * on the first move.
     */
    boolean is_moving_unknowed=true;
    /**
     * The x scale of the composed base-and-transform matrix, refreshed on every call to
     * resultMatrix.
     */
    float cur_matrix=1.f;
public    PhotoViewImageZoomable(Context context) {
        this(context, null);
    }

    public PhotoViewImageZoomable(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ScaleAndSwipeDetector.OnGestureListener listener = new ScaleAndSwipeDetector.OnGestureListener() {

            public boolean onScale(float scaleFactor) {

                // Clearing is_noscale_gecture makes the rest of this gesture swallow moves and
                // taps, so lifting the fingers one at a time after a pinch neither pans nor
                // clicks.
                is_scaling=true;
                is_noscale_gecture=false;
                PhotoViewImageZoomable.this.doZoom(scaleFactor);
                return true;
            }

            public boolean onGesture(SwipeDetector.GestureType type, float dx, float dy) {
                switch (type) {
                case MOVE:
                	// After a pinch, MOVE still reports true so the event counts as handled even
                	// though nothing moves.
                	if(is_noscale_gecture)return move(dx, dy);
                   else return true;
                case SINGLETAP:if(is_noscale_gecture)
                    performClick();
                    return true;
                }

                // Gesture types other than MOVE and SINGLETAP are consumed without action.
                return true;
            }
        };

        mScaleAndSwipeDetector = new ScaleAndSwipeDetector(listener);

        // MATRIX scale type is required for setImageMatrix to control how the drawable is drawn.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        mOnTransformListener = listener;
    }

    public Matrix getTransformMatrix() {
        // Returns a copy so callers cannot change the internal transform.
        return new Matrix(mTransformMatrix);
    }

    public boolean isMaxZoomed() {
        // getScale reads only the transform matrix, so 1 means the fitted size and 6 means six
        // times the fitted size.
        return (getScale() >= MAX_SCALE);
    }

    public boolean isMinZoomed() {
        return (getScale() <= MIN_SCALE);
    }

    public void zoomIn() {
        doZoom(ZOOM_IN_FACTOR);
    }

    public void zoomMax() {
        zoomTo(MAX_SCALE);
    }

    public void zoomMaxAnim(float cx, float cy) {
    	zoomToAnim(MAX_SCALE, cx, cy);
    }

    public void zoomMinAnim(float cx, float cy) {
    	zoomToAnim(MIN_SCALE, cx, cy);
    }

    private void zoomToAnim(final float scale, float cx, float cy) {
    	// Without a drawable there is nothing to size the animation against, so the request is
    	// dropped.
    	if(getDrawable()!=null){
    	try{
    	if(is_anim)return;
    	is_anim=true;
    	this.clearAnimation();
    	final int centerX =  getMeasuredWidth()/2;
    	final int centerY =  getMeasuredHeight()/2;
    	
    	float width=getMeasuredWidth();
    	float height=getMeasuredHeight();
        float paddingX=0;
        float paddingY=0;
        float d_width=getDrawable().getIntrinsicWidth();
        float d_height=getDrawable().getIntrinsicHeight();
        // Letterbox padding of the fitted image inside the view
    	if(d_width/d_height < width/height){
    		paddingX=(width-d_width*height/d_height)/2;
    		// width and height now hold the image's right and bottom edges, while paddingX and
    		// paddingY hold its left and top edges.
    		width-=paddingX;
    	} else {
    		// Example: view 1080x1920 with a 1000x1000 drawable gives ratio 1 > 0.5625, so
    		// paddingY = (1920 - 1080) / 2 = 420 and height becomes 1500.
    		paddingY=(height-d_height*width/d_width)/2;
    		height-=paddingY;
    	}
    	// Keep the zoom point far enough from the image edges
    	if((cx-paddingX)*scale<centerX){
    		cx=paddingX+centerX/scale;
    	} else if((width-cx)*scale<centerX){
    		cx=width-centerX/scale;
    	}
    	
    	// The zoom point is kept at least centerY / scale inside the image so the zoomed image
    	// still covers the view centre. With the numbers above, scale 6 and centerY 960, a cy of
    	// 500 gives (500 - 420) * 6 = 480 < 960, so cy becomes 420 + 160 = 580.
    	if((cy-paddingY)*scale<centerY){
    		cy=paddingY+centerY/scale;
    		
    	} else if((height-cy)*scale<centerY){
    		 
    		cy=height-centerY/scale;
    	}
    	
    	final float current_scale = getScale();
    	
    	final float point_x11=cx;
    	final float point_y11=cy;
    	   // Saves the current x and y translation (MTRANS_X and MTRANS_Y) before the transform is
    	   // reset, so a zoom back to 1 can start from the present offset.
    	   float[] aa=new float[9];
    	   mTransformMatrix.getValues(aa);
    	   float ttt1=aa[2];
    	   float ttt2=aa[5];
    	   
    	// Resets the transform to identity so the view shows only the fitted image and the
    	// animation alone supplies the zoom, starting from current_scale.
    	mTransformMatrix.setScale(1, 1, getWidth()/2f, getHeight()/2f);
    	updateImageMatrix();
        AnimationSet ani=new AnimationSet(true);
        final ScaleAnimation a_scale=new ScaleAnimation(current_scale, scale, current_scale, scale,centerX,centerY);
        ani.addAnimation(a_scale);
        ani.setDuration(300);
        ani.setFillEnabled(true);
        ani.setFillBefore(true);
        // fillAfter keeps the final animated frame on screen until the posted runnable commits the
        // same transform to the matrix.
        ani.setFillAfter(true);
        
        a_scale.setFillEnabled(true);
        a_scale.setFillBefore(true);
        a_scale.setFillAfter(true);
        ani.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
		    	// Posting defers the commit until after the animation's end callback; the
		    	// animation is cleared in the same step the matrix is set.
		    	new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						PhotoViewImageZoomable.this.clearAnimation();
						mTransformMatrix.setScale(scale, scale, getWidth()/2f, getHeight()/2f);
						if(scale!=1){
						// Places the chosen point at the view centre. For a 1080-wide view and cx
						// = 700 at scale 6, scaling about 540 maps 700 to 1500, and 6 * (540 -
						// 700) = -960 brings it back to 540.
						mTransformMatrix.postTranslate(scale*((getWidth()/2f)-point_x11), scale*((getHeight()/2f)-point_y11));
						}
						updateImageMatrix();
						is_anim=false;
					}
				});
			}
		});
        	TranslateAnimation ani_tr=null;
            // Zooming in slides the chosen point towards the centre; zooming back to 1 slides from
            // the saved offset to none.
            if(scale!=1)
          ani_tr = new TranslateAnimation(0, (getWidth()/2f-cx)*scale, 0, (getHeight()/2f-cy)*scale);
            else {
            	// Adding width * (current_scale - 1) / 2 cancels the part of the saved translation
            	// that comes from scaling about the view centre. At scale 6 on a 1080-wide view
            	// that part is 540 * (1 - 6) = -2700, so only the pan offset is left.
            	float scale_delta=current_scale-1f;
            	ani_tr = new TranslateAnimation(ttt1+(float) getWidth()*scale_delta/2, 0, ttt2+(float) getHeight()*scale_delta/2, 0);
            }
            ani_tr.setFillEnabled(true);
            ani_tr.setFillBefore(true);
            ani_tr.setFillAfter(true);
            
            ani.addAnimation(ani_tr);
            this.startAnimation(ani);
    	} catch (Exception e) {
    		// Clears the guard so later calls are not blocked after a failure.
    		is_anim=false;
    		e.printStackTrace();
    	}
    	}
    }    
    
	
    public void zoomMin() {
        zoomTo(MIN_SCALE);
    }

    public void zoomOut() {
        doZoom(ZOOM_OUT_FACTOR);
    }

boolean is_noscale_gecture=true;
public boolean is_scaling=true;

	public boolean move(float dx, float dy) {
		if(getDrawable()==null)return false;
        // Pans are measured against the on-screen image bounds; a positive dx moves the content
        // left because the translation is -dx.
        final float scale = getScale();
        if (scale >= MIN_SCALE) {
            Matrix moveMatrix = resultMatrix();
            RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            moveMatrix.mapRect(bounds);
            // Keeps the left and top edges from passing 0. With bounds.left = -100 and dx = -150,
            // -100 + 150 > 0, so dx1 = -100 and the left edge stops at 0.
            final float dx1 = (bounds.left - dx > 0) ? bounds.left : dx;
            final float dy1 = (bounds.top - dy > 0) ? bounds.top : dy;
            float dx11=dx1;
            float dy11=dy1;
            // For a positive pan, caps the shift so the right or bottom edge stops at the measured
            // screen width or height.
            if(dx1==Math.abs(dx1)){
            	if(dx1 >(bounds.right-mScreenWidth))
            dx11=(bounds.right-mScreenWidth);
            }
            if(dy1==Math.abs(dy1)){
            	if(dy1 >(bounds.bottom-mScreenHeight)){
            		dy11=(bounds.bottom-mScreenHeight);
            			if(is_moving_unknowed)
            				if(dx<dy)
            			is_movingY=false;
            		
            	}
            }
            // From here on the first-move check above is skipped until the next ACTION_DOWN.
            is_moving_unknowed=false;
            // An image lying fully inside the view on an axis is not moved on that axis.
            if((bounds.left > 0 )&&(bounds.right<mScreenWidth)){
            	dx11=0;
            }
            if ((bounds.top > 0 )&&(bounds.bottom<mScreenHeight)){
            	dy11=0;
            }
            // Returns false when no horizontal shift remains and the motion is mostly horizontal,
            // so the event is reported as not handled.
            if((dx11==0)&&(Math.abs(dx)>=Math.abs(dy))){
            	return false;
            } else
            	 mTransformMatrix.postTranslate(-dx11, -dy11);
            updateImageMatrix();
            return true;
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    
        // Resets the per-gesture flags at the start of each touch stream.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
        	is_noscale_gecture=true;
        	is_scaling=false;
        	is_movingY=true;
        	is_moving_unknowed=true;
        }
    	
    		
        return mScaleAndSwipeDetector.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            zoomIn();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            zoomOut();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setDither(true);
        }

        // Refits the base matrix to the new bitmap's size.
        updateBaseMatrix();
    }

    private void doZoom(float factor) {
        // A factor of exactly 1 goes to doZoomOut, which leaves the scale unchanged but still
        // re-centres.
        if (factor > 1.0f) {
            doZoomIn(factor);
        } else {
            doZoomOut(factor);
        }
    }

    private void doZoomIn(float factor) {
        // The limit is tested before scaling, so one step from 5.5 reaches 7.15.
        if (getScale() >= MAX_SCALE) {
            return;
        }

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mTransformMatrix.postScale(factor, factor, cx, cy);

        updateImageMatrix();
    }

    private void doZoomOut(float factor) {
        if (getScale() <= MIN_SCALE) {
            return;
        }

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Snaps to exactly 1 when the step would go below it, for example 1.2 * 0.769 ≈ 0.92.
        // setScale also drops any pan.
        if (getScale() * factor <= MIN_SCALE) {
            mTransformMatrix.setScale(1, 1, cx, cy);
        } else {
            mTransformMatrix.postScale(factor, factor, cx, cy);
        }
        // Pulls the image back against the view edges after shrinking.
        center(true, true);

        updateImageMatrix();
    }

    private void center(boolean horizontal, boolean vertical) {
        if(getDrawable()!=null){
        // Changes only mTransformMatrix, so callers must call updateImageMatrix afterwards.
        Matrix m = resultMatrix();

        RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        m.mapRect(bounds);

        float height = bounds.height();
        float width = bounds.width();

        float deltaX = 0f;
        float deltaY = 0f;

        if (vertical) {
            int viewHeight = getHeight();
            // An image smaller than the view on an axis is centred; otherwise any gap at one edge
            // is closed. A 1500-high image with its top at 300 in a 1920-high view gets deltaY =
            // 420 / 2 - 300 = -90, which puts the top at 210.
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - bounds.top;
            } else if (bounds.top > 0) {
                deltaY = -bounds.top;
            } else if (bounds.bottom < viewHeight) {
                deltaY = getHeight() - bounds.bottom;
            }
        }

        if (horizontal) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - bounds.left;
            } else if (bounds.left > 0) {
                deltaX = -bounds.left;
            } else if (bounds.right < viewWidth) {
                deltaX = viewWidth - bounds.right;
            }
        }

        mTransformMatrix.postTranslate(deltaX, deltaY);
        }
    }

    private Matrix getProperBaseMatrix() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float bitmapWidth = getDrawable().getIntrinsicWidth();
        float bitmapHeight = getDrawable().getIntrinsicHeight();

        // Fits the whole bitmap, capped at MAX_SCALE. A 500x500 bitmap in a 1080x1920 view gets
        // min(2.16, 3.84) = 2.16.
        float scale = Math.min(Math.min(viewWidth / bitmapWidth, MAX_SCALE), Math.min(viewHeight / bitmapHeight, MAX_SCALE));

        Matrix matrix = new Matrix();

        matrix.setScale(scale, scale);
        // Centres the fitted bitmap: (1920 - 1080) / 2 = 420 at the top in the example above.
        matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2F,(viewHeight - bitmapHeight * scale) / 2F);
        return matrix;
    }


    public float getScale() {
        float[] mValues = new float[9];
        mTransformMatrix.getValues(mValues);
        // MSCALE_X alone is the scale because the transform only ever gets scale and translate
        // operations.
        return mValues[Matrix.MSCALE_X];
    }

    private Matrix resultMatrix() {
        if (mResultMatrix == null) {
            mResultMatrix = new Matrix();
        }

        mResultMatrix.set(mBaseMatrix);
        // postConcat applies the transform after the base, so pans and zooms work in view
        // coordinates on the fitted image.
        mResultMatrix.postConcat(mTransformMatrix);
        float[] mValues = new float[9];
        mResultMatrix.getValues(mValues);
        cur_matrix=mValues[Matrix.MSCALE_X];
        return mResultMatrix;
    }
    
    private void setDisplayMetrics(int widthPixels, int heightPixels) 
    {
    mScreenWidth = widthPixels;
    mScreenHeight = heightPixels;
    }

    private void updateBaseMatrix() {
        if (getDrawable() != null) {
            // Called by setImageBitmap and onLayout, so the fit follows both new bitmaps and size
            // changes.
            mBaseMatrix =getProperBaseMatrix();
        } else {
            mBaseMatrix = null;
        }
    }

    private void updateImageMatrix() {
        setImageMatrix(resultMatrix());
        if (mOnTransformListener != null) {
            mOnTransformListener.onTransform(this);
        }
    }
    private void zoomTo(final float newScale) {
    	if(getDrawable()!=null){
    		// setScale replaces the whole transform, which also discards any pan.
    		mTransformMatrix.setScale(newScale, newScale, getWidth() / 2f, getHeight() / 2f);
            updateImageMatrix();
    	}
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);		
		
        if (getDrawable() != null) {
            // The base is rebuilt from the laid-out size before the composed matrix is applied.
            updateBaseMatrix();
            updateImageMatrix();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
     // Stored before super.onMeasure so move can clamp against the latest spec sizes.
     setDisplayMetrics(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
     super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public void onPost(final IL.DataIL   conf,final Bitmap bmp) {
        // current_conf is checked here and again on the UI thread, because it may refer to another
        // request by the time the runnable runs.
        if(current_conf==conf)
          post(new Runnable() {

            @Override
            public void run() {
            	if(current_conf!=conf)return;
            	PhotoViewImageZoomable.this.setImageBitmap(bmp);
            	PhotoViewImageZoomable.this.bitmap=bmp;
            	if( PhotoViewImageZoomable.this.progress!=null)
                PhotoViewImageZoomable.this.progress.setVisibility(View.INVISIBLE);
            }
        });
    }
    
}

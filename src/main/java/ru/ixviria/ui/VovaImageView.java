/*
 * A RelativeLayout that paints one bitmap straight onto its canvas through VovaCanvas.DrawImage;
 * only when TEST_IMAGEVIEW is set does it build an inner ImageView and let the normal child
 * drawing run. Load runs a background fetch tied to a random request id kept in the view's tag,
 * while Set and Clear reset the tag to "", so a result for an older request is dropped. Set runs
 * the registered callbacks on the main thread and invalidates. dispatchDraw works out the
 * destination rect on the first frame of each bitmap and reuses it after that, or draws the
 * placeholder when there is no bitmap.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import ru.ixviria.main.ImageHelper;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaCanvas;

/**
 * Используется вместо new ImageView
 * В setTag хранится id текущей загрузки
 * + делегирует Clear чтобы очистить tag
 * на случай если имадж не клинился а ему дали другой bitmap
 *
 * Хранение и загрузка bitmap находятся в VovaImageView
 */

public class VovaImageView extends RelativeLayout {
	/**
	 * Shared by every instance and read in the constructor, Set, Clear and dispatchDraw, so it
	 * should be set before any view is created.
	 */
	public static Boolean TEST_IMAGEVIEW = false;
	/**
	 * Covers the whole current bitmap; Set rebuilds it, and it is paired with rect_img_for_drawing
	 * on every frame after the first.
	 */
	Rect rectSrc;
	ImageView image;

	public Bitmap bitmap;

	/**
	 * Run by Set with each new bitmap; callbacks_async is run only by onAsyncSet. Both lists are
	 * emptied on detach when is_clear_on_detach is true.
	 */
	ArrayList<ISetImage> callbacks = new ArrayList<ISetImage>();
	ArrayList<ISetImage> callbacks_async = new ArrayList<ISetImage>();
    /**
     * Null means the global Const.IS_DRAW_IMAGE_XFERMODESRC decides; see isXferSrc.
     */
    public Boolean is_xfer = null;

	public boolean is_filter = true;
	public  boolean is_filter_placeholder = true;
	public  boolean need_placeholder = true;
    public boolean is_attached = false;
	public boolean is_clear_on_detach = true;
	HashMap<Point,Point> map_measures = new HashMap<Point, Point>();

	/**
	 * Static, so it is built once from Const.PLACEHOLDER's size and shared by every instance.
	 */
	protected static Rect rectSrcPlaceholder;
	/**
	 * Left and top stay 0; right and bottom are set to the measured size on the first draw of each
	 * bitmap.
	 */
	protected Rect rect_img = new Rect();
	protected Rect rect_img_placeholder = null;
	/**
	 * Rect returned by the first DrawImage call and reused on later frames; Set, Clear and detach
	 * null it so the next frame recomputes it.
	 */
	protected Rect rect_img_for_drawing = null;
	protected Rect rect_img_placeholder_for_drawing = null;


	public interface OnVovaBitmapLoaded {
		/**
		 * Gets every loaded bitmap, stale ones included, and may return a replacement or null to
		 * skip Set; already_updated is true when the view's tag no longer holds this request.
		 */
		Bitmap post(VovaImageView image, Bitmap bitmap, boolean already_updated);
		void onError();
		void onTry();
	}

	public interface ISetImage {
		void post(Bitmap bitmap);
	}

	public void addCallback(ISetImage obj) {
		callbacks.add(obj);
	}

	public void addAsyncCallback(VovaImageView.ISetImage obj) {
		callbacks_async.add(obj);
	}

	public VovaImageView(Context context) {
		super(context);
		initVovaImageView();
	}

	public VovaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVovaImageView();
	}

	void initVovaImageView() {
		setBackgroundColor(Const.COLOR_PLACEHOLDER);

		if (TEST_IMAGEVIEW)
			image = new ImageView(getContext());
	}

    public boolean isXferSrc() {
        if(is_xfer != null)
            return is_xfer;
        return Const.IS_DRAW_IMAGE_XFERMODESRC;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Only turns off the placeholder image; the placeholder background colour from the constructor
	 * still shows.
	 */
	public void removePlaceholder() {
		need_placeholder = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		is_attached = false;
		if(is_clear_on_detach) {
			Clear();
			rect_img_placeholder = null;
			rect_img_placeholder_for_drawing = null;
			rect_img_for_drawing = null;

			callbacks.clear();
			callbacks_async.clear();
			setTag("");

		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Drops any fade-in left over from before the view was detached.
		this.clearAnimation();
		is_attached = true;
	}

	public void drawPlaceholder(Canvas canvas) {
		if(rectSrcPlaceholder == null)
			rectSrcPlaceholder = new Rect(0,0,Const.PLACEHOLDER.getWidth(),Const.PLACEHOLDER.getHeight());

		if(rect_img_placeholder_for_drawing != null)
			VovaCanvas.DrawImage(canvas, Const.PLACEHOLDER, rect_img_placeholder, rect_img_placeholder_for_drawing , rectSrcPlaceholder, is_filter_placeholder, 255, false);
		else {
			// First call only: the placeholder box is inset left and right by a share of the
			// width, e.g. width 200 with a 0.1 share gives k = 20 and rect (20, 0, 180, height);
			// the result is kept until detach.
			int backgroundScaledWidth = getMeasuredWidth();
			int backgroundScaledHeight = getMeasuredHeight();
			int k = (int) (backgroundScaledWidth * Const.PLACEHOLDER_PADDING_PERCENT);
			rect_img_placeholder = new Rect(k,0,backgroundScaledWidth-k,backgroundScaledHeight);
			rect_img_placeholder_for_drawing = VovaCanvas.DrawImage(
					canvas,
					Const.PLACEHOLDER,
					rect_img_placeholder,
					false,
					is_filter_placeholder,
					255,
					false
			);
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		if(TEST_IMAGEVIEW)
			super.dispatchDraw(canvas);
		else
		if(getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
			if(bitmap != null) {
				if(rect_img_for_drawing == null) {
					rect_img.right = getMeasuredWidth();
					rect_img.bottom = getMeasuredHeight();
					rect_img_for_drawing = VovaCanvas.DrawImage(canvas, bitmap, rect_img, is_crop, is_filter, 255, isXferSrc());
				}
				else
					VovaCanvas.DrawImage(canvas, bitmap, this.rect_img, rect_img_for_drawing, rectSrc, is_filter, 255, isXferSrc());
			}
			else {
				// Draws the background and children first, so the placeholder lands on top.
				super.dispatchDraw(canvas);
				if(need_placeholder)
					drawPlaceholder(canvas);
			}
		}
	}

	public boolean isAnimating() {
		return true;
	}

	public void onAnimate() {

	}

	/**
	 * Runs async callbacks on the caller's thread; Set never calls this.
	 */
	public void onAsyncSet(Bitmap b) {
		for (ISetImage cb : callbacks_async)
			cb.post(b);
	}

	protected Boolean is_crop;
	/**
	 * b must be non-null, since b.getWidth() is read. Off the main thread the posted runnable
	 * reads the bitmap field when it runs, so if Clear has nulled it, or the bitmap is recycled,
	 * no callback fires.
	 */
	public void Set(final Bitmap b, Boolean is_crop) {
		bitmap = b;
		if (TEST_IMAGEVIEW) {
			image.setImageBitmap(bitmap);
			image.setScaleType(is_crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
		}

		// если не в главном потоке, то callbacks
		// вызываются через post на главном
		if(Looper.getMainLooper() != Looper.myLooper()) {
			post(new Runnable() {
				@Override
				public void run() {
					if(bitmap != null && !bitmap.isRecycled())
						for(ISetImage obj : callbacks)
							obj.post(bitmap);
				}
			});
		}
		else
			for(ISetImage obj : callbacks)
				obj.post(bitmap);

		rectSrc = new Rect(0, 0, b.getWidth(), b.getHeight());
		// Empties the tag so any Load still in flight for this view fails its requestId check.
		setTag("");
		rect_img_for_drawing = null;
		this.is_crop = is_crop;

		// invalidate needs the UI thread; postInvalidate is used from any other thread.
		if(Looper.getMainLooper() == Looper.myLooper())
			invalidate();
		else
			postInvalidate();
	}

	public void Clear() {
		bitmap = null;
		if (TEST_IMAGEVIEW)
			image.setImageBitmap(null);

		// Touches view state and calls invalidate, so it is meant for the main thread.
		setClickable(false);
		rect_img_for_drawing = null;
		setTag("");
		clearAnimation();

		invalidate();
	}

	public static void Load(
			final VovaImageView imageView,
			final String uri,
			final OnVovaBitmapLoaded event,
			final View.OnClickListener onClickListener
	){
		try {
		// Id in 0..9999; it can never equal the Integer.MAX_VALUE fallback used below.
		final int requestId = (int)(Math.random()*10000);

		imageView.setVisibility(View.VISIBLE);
		// Clear sets the tag to "", so the request id must be stored after it.
		imageView.Clear();
			imageView.setTag(requestId);

	    final ThreadTransanction.ThreadRunnable<Bitmap> lamda_download = new ThreadTransanction.ThreadRunnable<Bitmap>() {

			// Set only by the retry click, so a second run fetches even when downloads are off and
			// the file is not present.
			boolean allow_download =false;

			@Override
			public Bitmap run() {
				// A "" tag fails the cast and a null tag is replaced, so both end as MAX_VALUE and
				// count as stale.
				Integer tagId = Integer.MAX_VALUE;
				try {
					tagId = (Integer) imageView.getTag();
				} catch (Exception e) {
					// tag не число - загрузка уже неактуальна
				}
				if (tagId == null)
					tagId = Integer.MAX_VALUE;
				if (requestId != tagId)
					return null;
				else {
					Bitmap bitmap = ImageHelper.AssetsCashe(uri);
					if(bitmap != null)
						return bitmap;

					// Loads when downloading is on, when the file already exists, or on a retry.
					if ((!ImageHelper.isDownloadImage() &&  ImageHelper.IsExist(uri)) || ImageHelper.isDownloadImage() || allow_download)
						return ImageHelper.LoadImage(uri);
				}
				return null;
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus ts, Bitmap bitmap) {
				Integer tagId = Integer.MAX_VALUE;
				try {
					tagId = (Integer) imageView.getTag();
				} catch (Exception e) {
					// tag не число - загрузка уже неактуальна
				}
				if (tagId == null)
					tagId = Integer.MAX_VALUE;

				if (event != null && imageView !=null && bitmap != null)
					bitmap = event.post(imageView, bitmap, requestId != tagId);

				// Only the current request is applied; Set then empties the tag, so a later result
				// for this id is ignored.
				if (imageView != null && bitmap != null && requestId == tagId) {
					imageView.setClickable(false);
					imageView.Set(bitmap, true);
					if (onClickListener != null)
						imageView.setOnClickListener(onClickListener);
					// 300 ms fade-in, shown only when Utils.getOsVersion() reports more than 10.
					if (Utils.getOsVersion() > 10) {
						imageView.clearAnimation();
						AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
						a.setDuration(300);
						imageView.startAnimation(a);
					}
				} else
					if (imageView != null) {
						// The tag still holds requestId here because Set was not called, so
						// tapping reruns this same runnable with allow_download true and its check
						// passes.
						if(requestId == tagId) {
							if (event != null)
								event.onError();
							final ThreadTransanction.ThreadRunnable callback_this = this;
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (event != null)
										event.onTry();
									allow_download = true;
									ThreadTransanction.execute_http("Get image "+uri, callback_this);
								}
							});
						}
					}
			}
		};
			ThreadTransanction.execute_http("Get image "+uri, lamda_download);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while a Load is pending (Integer tag) or for any other non-empty tag; false after Set,
	 * Clear or detach.
	 */
	public boolean isHasTag() {
		return getTag() != null && getTag().toString().length() > 0;
	}
}

/*
 * Horizontal paging gallery that keeps only the selected adapter item and its direct neighbours as
 * children, each laid out one full width apart from the selected child's left edge. Touches go
 * through SwipeDetector into onGesture: horizontal drags shift all children, while release,
 * swipes, focus changes and selectNext/selectPrev call snapToChild. snapToChild moves the
 * selection through repopulateChildren and has SnapRunnable slide the chosen child back to left 0.
 * An overlay window added through WindowManager acts as a position indicator, which refreshWindow
 * moves and hide fades out. mAdapterIndexOfFirstChild maps child slots to adapter positions and
 * must change whenever slot 0 is added or removed.
 */
package ru.braravik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import ru.ixviria.main.Q;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Vova;

@SuppressWarnings("unused")
public class AltGallery extends AdapterView<Adapter> {

	private static final int BUFFER_EAR = 1;

	public static class Const {
		public static final int UNDEFINED = -1;
		public static final int UNINITIALIZED = -2;
	}

	public interface EventsListener {
		void onViewSelected(AdapterView<?> parent, View view, int position);

		void onDown();

		void onUp();
	}

	private static final String TAG = "riandebug";
	private static final int SNAP_DURATION = 50;
	/**
	 * Called with the new adapter position from setSelection and from snapToChild.
	 */
	OnSelectionChange event_selection;

	private EventsListener mEventsListener;
	private Adapter mAdapter;

	/**
	 * Animates a snap: a linear Scroller runs from 0 to initialX over 200 ms, and each frame
	 * shifts the children by the step taken since the last frame, so they move by -initialX in
	 * total; started with a child's left, that child ends at 0.
	 */
	private class SnapRunnable implements Runnable {
		/**
		 * Drives the snap animation
		 */
		private final Scroller mScroller;

		/**
		 * X value reported by mScroller on the previous step
		 */
		private int mLastX;

		private int mIndex;

		SnapRunnable() {
			mScroller = new Scroller(getContext(), new LinearInterpolator());
		}

		/**
		 * @param initialX
		 *            View offset
		 * @param index
		 *            Item index
		 */
		public void start(int initialX, int index) {
			mIndex = index;
			// Resetting to 0 matches the scroller's start, so the first frame's delta is measured
			// from where the children are now.
			mLastX = 0;
			// Start scrolling
			mScroller.startScroll(0, 0, initialX, 0, 200);
			// Begin our action
			post(this);
		}

		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int x = mScroller.getCurrX();
			int deltaX = mLastX - x;
			// Move the children by this step until the scroller is done
			offsetChildrenLeftAndRight(deltaX);
			invalidate();
			// The final frame's delta is applied before stopping, so the full distance is covered.
			if (more) {
				mLastX = x;
				post(this);
			}
		}
	}

	private final SnapRunnable mSnapRunnable;
	/**
	 * Adapter position of the selected item; UNDEFINED until setSelection or a snap sets it.
	 */
	private int mAdapterIndexOfSelectedChild = Const.UNDEFINED;
	/**
	 * Adapter position shown by child slot 0, so slot i shows position i plus this value.
	 */
	private int mAdapterIndexOfFirstChild = Const.UNDEFINED;
	private Rect mChildFrame;
	private boolean mIsDragging;
	private boolean mIsInGestureDirectionDetect;
	/**
	 * Left edge of the selected child as read by refreshWindow; hide holds the overlay opaque
	 * while it is non-zero.
	 */
	int left;
	/**
	 * Set once the overlay window is added, so initWindow does not add a second one.
	 */
	boolean bool_w_init = false;
	/**
	 * True while the hide fade loop is running, so refreshWindow does not start another.
	 */
	boolean bool_new_refresh = false;
	WindowManager windowManager;
	RelativeLayout overlay;
	float alpha = 1f;
	WindowManager.LayoutParams mWindowParams;
	Handler handler = new Handler();
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * Fades the overlay by 0.05 alpha every 20 ms, about 20 steps from fully opaque; while the
	 * gallery is off its rest position, alpha is forced back to 1 and the loop keeps polling. It
	 * stops once alpha is 0 or below, and any exception, such as a null overlay after destroy,
	 * ends it because the repost is skipped.
	 */
	void hide() {
		try {
			float AlphaTo = 0f;
			if(alpha > AlphaTo) {
				bool_new_refresh = true;
			}
			else {
				bool_new_refresh = false;
				return;
			}

			alpha = (float) (alpha - 0.05);
			if(left != 0)
				alpha = (float)1;

			int color = this.getResources().getColor(ConstGallery.Color);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			// Only the alpha changes and the colour resource's RGB is kept; for example, alpha 0.5
			// gives 127.
			int alphaInt = (int)(alpha*255f);
			overlay.setBackgroundColor(Color.argb(alphaInt,red, green, blue));
			windowManager.updateViewLayout(overlay, mWindowParams);
			handler.postDelayed(hideRunnable, 20);
		}
		catch (Exception ex) {
		}
	}

	int lastWidth = -3;
	/**
	 * Adds the overlay as a 20 by 100 window at (0, 100) that takes neither focus nor touch, keeps
	 * the screen on and is placed in screen coordinates; refreshWindow later sets its real size
	 * and place. Failures are only printed.
	 */
	void initWindow() {
		try {
		bool_new_refresh = false;


		// Create the layOut parameters
		Context context = getContext();
		// Builds the overlay only once; onDetachedFromWindow and setAdapter clear the flag.
		if (bool_w_init)
			return;
		bool_w_init = true;


		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		overlay = new RelativeLayout(context);
		overlay.setBackgroundColor(this.getResources().getColor(ConstGallery.Color));
		mWindowParams = new WindowManager.LayoutParams();

		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowParams.x = 0;
		mWindowParams.y = 100;
		mWindowParams.height = 100;
		mWindowParams.width = 20;
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
		;
		mWindowParams.format = PixelFormat.TRANSPARENT;
		// Around frame
		mWindowParams.windowAnimations = 0;
		windowManager.addView(overlay, mWindowParams);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes every child, handing each one and then the adapter to Vova.Close, and takes the
	 * overlay window down; children are removed only when an adapter is set, and overlay errors
	 * are ignored.
	 */
	public void destroy() {
		if (mAdapter != null) {
			while (getChildCount() > 0) {
				View v = this.getChildAt(0);

				Vova.Close(v);
				detachViewFromParent(0);
				removeViewInLayout(v);
			}
			Vova.Close(mAdapter);
			mAdapter = null;
		}

		try {
			if (overlay != null)
				windowManager.removeView(overlay);

			overlay = null;
		} catch (Exception ex) {

		}
	}

	public AltGallery(Context context) {
		this(context, null);
	}

	@Override
	protected void onAttachedToWindow() {
		// Adds the overlay before the attach completes; bool_w_init keeps repeated attaches from
		// adding another.
		initWindow();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		destroy();
		// Cleared so a later attach builds a fresh overlay, since destroy has removed this one.
		bool_w_init = false;
		try {
			if (overlay != null)
				windowManager.removeView(overlay);

			overlay = null;
		} catch (Exception ex) {
			ThreadTransanction.BAssert.log("AltGallery destroy: " + ex.getMessage());
		}

		super.onDetachedFromWindow();
	}

	public AltGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSnapRunnable = new SnapRunnable();
	}

	public EventsListener getEventsListener() {
		return mEventsListener;
	}

	public void setEventsListener(EventsListener eventsListener) {
		mEventsListener = eventsListener;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Replaces the adapter and resets the selection.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		// Drops the old adapter's children and overlay; the overlay is rebuilt at once only when
		// attached to a window, otherwise onAttachedToWindow builds it.
		destroy();
		bool_w_init = false;
		if (getWindowToken() != null)
			initWindow();

		mAdapter = adapter;
		// No children are created here; setSelection or Refresh fills the gallery for the new
		// adapter.
		mAdapterIndexOfSelectedChild = Const.UNDEFINED;
		mAdapterIndexOfFirstChild = Const.UNDEFINED;
	}

	@Override
	public View getSelectedView() {
		// Maps the selected adapter position to its child slot; getChildAt gives null when that
		// slot does not exist.
		return getChildAt(selectedIndex());
	}

	public void setOnSelectionChange(OnSelectionChange _event_selection) {
		event_selection = _event_selection;
	}

	public interface OnSelectionChange {
		public void Select(int Contact_id);
	}

	@Override
	public void setSelection(int index) {
		// Reselecting the current index does nothing and fires no event. The listener is told
		// before the bounds check, so an index past the end is reported but not shown; an adapter
		// must be set.
		if (mAdapterIndexOfSelectedChild == index)
			return;
		if (event_selection != null) {
			event_selection.Select(index);
		}
		if (index < getAdapter().getCount())
			repopulateChildren(index);
	}

	public int getSelection() {
		return mAdapterIndexOfSelectedChild;
	}

	@Override
	public Object getSelectedItem() {
		if (mAdapter == null) {
			return null;
		}
		return mAdapter.getItem(mAdapterIndexOfSelectedChild);
	}

	public boolean selectNext() {
		// At the last item nothing moves; otherwise snapToChild(1) targets the neighbour just past
		// the right edge.
		if (mAdapterIndexOfSelectedChild >= (mAdapter.getCount() - 1))
			return false;

		snapToChild(1);
		return true;
	}

	public boolean selectPrev() {
		// At position 0 or UNDEFINED nothing moves; otherwise the neighbour just past the left
		// edge is targeted.
		if (mAdapterIndexOfSelectedChild <= 0)
			return false;

		snapToChild(-1);
		return true;
	}

	/**
	 * Drops every child and clears the first-slot position, so repopulateChildren rebuilds all
	 * visible views from the adapter at the current selection.
	 */
	public void Refresh() {
		this.destroyDrawingCache();
		this.removeAllViewsInLayout();
		mAdapterIndexOfFirstChild = Const.UNDEFINED;
		repopulateChildren(mAdapterIndexOfSelectedChild);
	}

	/**
	 * Keeps the window [selected - 1, selected + 1] clipped to [0, count - 1]: with 5 items,
	 * selecting 0 keeps 0..1 and selecting 2 keeps 1..3.
	 */
	private void repopulateChildren(int selectedIndex) {
		mAdapterIndexOfSelectedChild = selectedIndex;
		int firstIndex = Math.max(0, selectedIndex - 1);
		int lastIndex = Math.min(mAdapter.getCount() - 1, selectedIndex + 1);
		View targetConvertView = null;
		// Remove no longer needed children
		for (int i = 0; i < getChildCount(); ++i) {
			int adapterIndex = adapterIndex(i);
			if (adapterIndex < firstIndex || adapterIndex > lastIndex) {
				// i-- rechecks the slot that the next child now occupies; only the last removed
				// view is offered to the adapter as a convert view.
				targetConvertView = removeChild(i--);
			}
		}
		// Add and layout any missing children, constrained by [0,Count-1]
		for (int i = firstIndex; i <= lastIndex; ++i) {
			// Do we need to add the child at adapter position i?
			if ((i < mAdapterIndexOfFirstChild)
					|| (i > mAdapterIndexOfFirstChild + getChildCount() - 1)
					|| mAdapterIndexOfFirstChild == Const.UNDEFINED) {
				// Position the child
				int childIndex;
				// This is the index where we need to add
				if ((mAdapterIndexOfFirstChild < 0) || (i < mAdapterIndexOfFirstChild) || getChildCount() == 0) {
					// A position before the current first child, or the first child of an empty
					// gallery, goes into slot 0.
					childIndex = 0;
				} else {
					// Otherwise it goes after the existing children: with children 2..4 and the
					// selection moving to 4, position 2 is removed, the first becomes 3, and
					// position 5 goes into slot 5 - 3 = 2.
					childIndex = i - mAdapterIndexOfFirstChild;
				}
				createAndAddChild(childIndex, i, targetConvertView);
				// Only one new child can take the reused view.
				targetConvertView = null;
			}
		}
		// Listeners hear of the new selection, then onLayout places the children and refreshWindow
		// moves the indicator.
		fireSelected();
		requestLayout();
		refreshWindow();
	}

	/**
	 * Places the indicator along the gallery: its width is the larger of 30 dp and width / count,
	 * and its x steps across the width minus the indicator width, one step per position, shifted
	 * against the selected child's drag.
	 */
	void refreshWindow() {
		try {
			int parentWidth = getMeasuredWidth();
			int total_count = getAdapter().getCount();
			int width = (int) (getResources().getDisplayMetrics().density * 30);
			int min_width = parentWidth / total_count;
			if (width < min_width) width = min_width;
			int pos_k = mAdapterIndexOfSelectedChild;
			left = getSelectedView().getLeft();
			int[] location = new int[4];
			this.getLocationOnScreen(location);
			// For example, with width 1000, 5 items and a 200 px indicator, position 2 at rest
			// gives 2 * 800 / 4 = 400 px from the gallery's left, and dragging the selected child
			// to left -500 adds 500 * 800 / 4000 = 100.
			mWindowParams.x = location[0] + pos_k * (parentWidth - width) / (total_count - 1) - left * (parentWidth - width) / (parentWidth * (total_count - 1));

			mWindowParams.y = location[1];

			mWindowParams.height = (int) Q.getRealSize(5);
			mWindowParams.width = width;

			windowManager.updateViewLayout(overlay, mWindowParams);
			// Once the selection settles at left 0 with no fade running, the indicator is made
			// opaque and starts fading.
			if (!this.bool_new_refresh) {
				if (left == 0) {
					this.alpha = 1f;
					hide();
				}
			}
		} catch (Exception ex) {
			// Any failure, such as no selected child, no items, or a single item making
			// total_count - 1 zero, turns the overlay fully transparent.
			if (overlay != null)
				try {
					overlay.setBackgroundColor(Color.argb(0, 0, 0, 0));
					windowManager.updateViewLayout(overlay, mWindowParams);
				} catch (Exception ex2) {
				}

		}
	}

	/**
	 * Returns the first visible child whose hit rect, in this view's coordinates, contains the
	 * point, or UNDEFINED; the Rect is kept in mChildFrame and reused across calls.
	 */
	private int pointToChildIndex(int x, int y) {
		if (mChildFrame == null) {
			mChildFrame = new Rect();
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(mChildFrame);
				if (mChildFrame.contains(x, y)) {
					return i;
				}
			}
		}
		return Const.UNDEFINED;
	}

	private void offsetChildrenLeftAndRight(int offset) {
		// The indicator is placed from the children's positions before this offset is applied.
		refreshWindow();
		for (int i = getChildCount() - 1; i >= 0; --i) {
			getChildAt(i).offsetLeftAndRight(offset);
		}
		// onLayout re-lays every child from the selected child's new left, keeping the neighbours
		// one width apart.
		requestLayout();
	}

	/**
	 * Picks the child to show and animates it back to the left edge of the
	 * Gallery.
	 */
	protected void snapToChild(int touchDirection) {
		try {
			// Take the neighbour in the touch direction, otherwise the child
			// on the center line.
			int offsetIndex;
			View offset = null;
			if (touchDirection < 0) {
				offsetIndex = pointToChildIndex(-1, getHeight() / 2);
				if (offsetIndex >= 0) {
					offset = getChildAt(offsetIndex);
				}
			} else if (touchDirection > 0) {
				offsetIndex = pointToChildIndex(getWidth() + 1, getHeight() / 2);
				if (offsetIndex >= 0) {
					offset = getChildAt(offsetIndex);
				}
			} else {
				offsetIndex = Const.UNDEFINED;
			}
			// For example, with width 1000 and the selected child dragged to -600, the centre x
			// 500 hits the next child at 400, so that child becomes selected; dragged only to
			// -300, the selected child still covers 500 and snaps back. With no child at the
			// centre either, the selected child is used.
			if (offsetIndex < 0) {
				offsetIndex = pointToChildIndex(getWidth() / 2, getHeight() / 2);
				if (offsetIndex == Const.UNDEFINED) {
					offsetIndex = selectedIndex();
					offset = getChildAt(offsetIndex);
				} else {
					offset = getChildAt(offsetIndex);
				}
			}
			// Start our snap post frame so our frame frequency isn't
			// forced to the
			// fling frequency
			View v = offset;
			// A child already at left 0 needs no snap, and the selection stays as it is.
			if (v.getLeft() == 0) {
				return;
			}
			// The target lies inside the new three-item window, so it stays a child; its left is
			// read before the requested layout runs.
			selectPosition(adapterIndex(offsetIndex));
			if (event_selection != null)
				event_selection.Select(mAdapterIndexOfSelectedChild);
			mSnapRunnable.start(v.getLeft(), offsetIndex);
		}
		catch (Exception ex) {
			// Failures, such as a null target when there are no children, are only printed.
			ex.printStackTrace();
		}
	}

	private void selectPosition(int adapterIndex) {
		// Was the item selection changed?
		if (mAdapterIndexOfSelectedChild == adapterIndex) {
			return;
		}
		// Yes, we need to repopulate the children
		repopulateChildren(adapterIndex);
	}

	/**
	 * Has the adapter build or rebind the view for position i, gives it wrap-content params if it
	 * has none, and records i as the first position when it lands in slot 0 or none was recorded
	 * yet.
	 */
	private void createAndAddChild(int childIndex, int i, View targetConvertView) {
		// Create the child
		View child = mAdapter.getView(i, targetConvertView, this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Add the child
		addViewInLayout(child, childIndex, lp);
		if ((childIndex == 0) || (mAdapterIndexOfFirstChild < 0)) {
			mAdapterIndexOfFirstChild = i;
		}
	}

	private void stopSnap() {
		mSnapRunnable.mScroller.forceFinished(true);
	}

	/**
	 * Places a child one full width per position away from the selected child and sizes it to the
	 * whole gallery: with width 1000 and the selected child at -200, the previous item lays out at
	 * -1200 and the next at 800.
	 */
	private void layoutOneChild(int childIndex) {
		int selectedIndex = selectedIndex();
		int adapterIndex = adapterIndex(childIndex);
		int parentWidth = getWidth();
		int parentHeight = getHeight();
		View selectedChild = getChildAt(selectedIndex);
		int selectedChildLeft;
		if (selectedChild == null) {
			selectedChildLeft = 0;
		} else {
			selectedChildLeft = selectedChild.getLeft();
		}
		// Place the child one parent width per index away from the selected one
		int xCentre = (adapterIndex - mAdapterIndexOfSelectedChild) * parentWidth
				+ selectedChildLeft;
		int yCentre = 0;
		// Measure and layout the child
		View child = getChildAt(childIndex);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Measurement follows the child's layout params within the gallery size, but layout always
		// gives the child the full gallery size.
		int wSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
		int widthSpec = ViewGroup.getChildMeasureSpec(wSpec, 0, lp.width);
		int hSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
		int heightSpec = ViewGroup.getChildMeasureSpec(hSpec, 0, lp.height);
		child.measure(widthSpec, heightSpec);
		child.layout(xCentre, yCentre, xCentre + parentWidth, yCentre + parentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int oldChildCount = getChildCount();
		// lastWidth holds l - r, the negated width, so the indicator is recomputed only when the
		// width changes.
		if (lastWidth != -r + l) {
			lastWidth = l - r;
			refreshWindow();
		}
		for (int i = 0; i < oldChildCount; ++i) {
			layoutOneChild(i);
		}
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		// The scrollbar counts in items: a thumb one item wide at the selected position, across
		// count items.
		return 1;
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return mAdapterIndexOfSelectedChild;
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return mAdapter.getCount();
	}

	private boolean isInSnap() {
		return !mSnapRunnable.mScroller.isFinished();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			// Down resets the gesture state and primes the detector but never intercepts, so
			// children still receive it.
			case MotionEvent.ACTION_DOWN:
				mIsDragging = false;
				mIsInGestureDirectionDetect = true;
				mSwipeDetector.onTouchEvent(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				// Moves are taken from the children once the detector reports that it handled one.
				return mSwipeDetector.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = mSwipeDetector.onTouchEvent(ev);
		// On release the drag state clears and onUp snaps, so the event is reported as handled.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mIsInGestureDirectionDetect = false;
			mIsDragging = false;
			ret = onUp();
		}
		return ret;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// When focus moves into a child other than the selected one, the gallery snaps towards it;
		// for example, focus in slot 2 with slot 1 selected gives snapToChild(1).
		int selectedIndex = -1;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			if (this.getChildAt(i) == child) {
				selectedIndex = i;
				break;
			}
		}
		if (selectedIndex != -1 && selectedIndex != selectedIndex()) {
			snapToChild(selectedIndex - selectedIndex());
		}
		super.requestChildFocus(child, focused);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret;

		if (!isInSnap()) {
			ret = super.dispatchKeyEvent(event);
		} else {
			// While the widget is snapping no key events get delivered down the
			// food chain.
			ret = true;
		}
		return ret;
	}

	protected boolean onUp() {
		if (!isInSnap()) {
			// Snap to any nearby child.
			snapToChild(0);
		}
		// The release is reported as handled even when a snap is already running.
		return true;
	}

	private final SwipeDetector.OnSwipeListener mOnSwipeListener = new SwipeDetector.OnSwipeListener() {

		@Override
		public boolean onGesture(SwipeDetector.GestureType gestureType, float distanceX,
				float distanceY) {
			boolean onGesture = AltGallery.this.onGesture(gestureType, distanceX, distanceY);
			return onGesture;
		}
	};

	/**
	 * Declared after mOnSwipeListener, so that field is already set when the field initialisers
	 * build the detector.
	 */
	protected final SwipeDetector mSwipeDetector = new SwipeDetector(mOnSwipeListener);

	protected boolean onGesture(SwipeDetector.GestureType gestureType, float distanceX,
			float distanceY) {
		boolean ret = true;
		switch (gestureType) {
		// Very first touch
			case POINTER_DOWN:
				// The next move decides again whether the gesture is a horizontal drag.
				mIsInGestureDirectionDetect = true;
				break;
			case MOVE:
				ret = onScroll(distanceX, distanceY);
				break;
			case SWIPE_LEFT:
				// A left swipe moves to the next item, a right swipe to the previous one.
				ret = onSwipe(1);
				break;
			case SWIPE_RIGHT:
				ret = onSwipe(-1);
				break;
			case SINGLETAP:
				// A tap reports a click on the selected child, with its adapter position and its
				// view id as the row id; failures such as no selected child are printed.
				View v = getChildAt(selectedIndex());
				int pos = mAdapterIndexOfSelectedChild;
				try {
					performItemClick(v, pos, v.getId());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				// Other gesture types are reported as unhandled.
				ret = false;
		}
		return ret;
	}

	/**
	 * Snaps to the neighbouring child unless a drag is in progress.
	 *
	 * @param direction
	 *            1 - right -1 - left
	 * @return true if managed
	 */
	protected boolean onSwipe(int direction) {
		boolean ret;
		// While dragging, swipes are ignored and the release snap settles the drag instead.
		if (!mIsDragging) {
			ret = true;
			snapToChild(direction);
		} else {
			ret = false;
		}
		return ret;
	}

	protected boolean onScroll(float distanceX, float distanceY) {
		boolean ret;
		// The direction is fixed on the first move of each gesture: distances 12 and 5, for
		// example, make it a horizontal drag, and later moves scroll until the gesture ends; a
		// vertical start returns false throughout.
		if (mIsInGestureDirectionDetect) {
			// Do we go in the Horiztonal of Vertical?
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				this.mIsDragging = true;
			} else {
				this.mIsDragging = false;
			}
			mIsInGestureDirectionDetect = false;
		}
		if (mIsDragging) {
			ret = doScroll(distanceX);
		} else {
			ret = false;
		}
		return ret;
	}

	protected boolean doScroll(float dx) {
		boolean ret;
		try {
			// Keeps the parent from taking over the touch stream while dragging.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			// Dragging past the first or last item moves at half speed
			boolean crossBoundary = (mAdapterIndexOfSelectedChild == 0 && getChildAt(selectedIndex()).getLeft() > 0)
					|| (mAdapterIndexOfSelectedChild == mAdapter.getCount() - 1 && getChildAt(
							selectedIndex()).getLeft() < 0);
			// Children move opposite to the reported distance, halved past either end, then scaled
			// by 1.1: a distance of 20 mid-list shifts them by -22 px, and -20 at the first item
			// pulled right gives 10 and then 11.
			dx = -Math.round(crossBoundary ? dx / 2.0F : dx);
			offsetChildrenLeftAndRight((int) (dx * 1.1));

			invalidate();
			ret = true;

		} catch (Exception ex) {
			ex.printStackTrace();
			// Failures, such as no selected child, still report the move as handled.
			ret = true;
		}
		return ret;
	}

	private void fireSelected() {
		if (mEventsListener == null) {
			return;
		}
		// The view passed may be null when the selected slot has no child.
		mEventsListener.onViewSelected(this, getChildAt(selectedIndex()), mAdapterIndexOfSelectedChild);
	}

	private static void log(String msg) {
		Log.d(TAG, "[" + Thread.currentThread().getName() + "] " + msg);
	}

	private void logChildren(String prefix) {
		log("Children (" + prefix + "):");
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			log("Index " + i + ", id=" + child.getId() + ", left=" + child.getLeft() + ".");
		}
	}

	private View removeChild(int index) {
		View child = getChildAt(index);
		detachViewFromParent(index);
		removeViewInLayout(child);
		// Removing slot 0 makes the next child the first, so the first position moves up by one.
		if (index == 0) {
			++mAdapterIndexOfFirstChild;
		}
		return child;
	}

	/** @param index Adapter position; returns the matching child index. */
	private int childIndex(int index) {
		return index - mAdapterIndexOfFirstChild;
	}

	/** @param index Child index; returns the matching adapter position. */
	private int adapterIndex(int index) {
		return index + mAdapterIndexOfFirstChild;
	}

	private int selectedIndex() {
		// For example, first position 3 and selection 4 give slot 1.
		return childIndex(mAdapterIndexOfSelectedChild);
	}
}

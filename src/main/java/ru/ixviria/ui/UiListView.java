/*
 * Adds pull-to-refresh and load-more-at-bottom to a ListView. While the list is at its top, each
 * downward touch move raises a counter. A repeating InternalService task lowers the counter once
 * the finger is up or the list has left the top. When the counter passes int_steps_update, the
 * view enters the updating state and calls ICallback.onUpdate. A wrapping scroll listener
 * recomputes is_intop and calls onDownUpdate when the UiFooter becomes the last child. Both
 * triggers swap in the passive listener_default, so stopUpdate must be called to resume top and
 * bottom tracking.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ru.ixviria.main.InternalService;
import ru.ixviria.main.Q;

public class UiListView extends ListView {

	/**
	 * Each service tick lowers the counter by twice this value.
	 */
	public static final int int_step_update = 1;
	
	/**
	 * Pull threshold: a counter above this starts an update, and counter and progress are clamped
	 * to it.
	 */
	public static final int int_steps_update = 20;
	
	/**
	 * Returned from the service's getTimeout.
	 */
	public static final int int_steps_update_delay = 25;
	
	public boolean has_footer = false;
	
	UiHeader ui_header;
	
	UiFooter footer;
	
	AbsListView.OnScrollListener listener;
	
	/**
	 * True from setUpdating until stopUpdate; it freezes the counter logic in process and makes
	 * the header call drawUpdating instead of drawPulling.
	 */
	boolean is_updating = false;
	
	/**
	 * Latches the first time the footer is seen as the last child, so onDownUpdate fires once per
	 * arrival; it is cleared when the footer is no longer last.
	 */
	boolean is_bottom = false;
	
	/**
	 * No-op drawer until setDrawer supplies one, so the header and footer can call it without a
	 * null test.
	 */
	private IDrawerUpdating drawer_updating = new IDrawerUpdating() {
		
		@Override
		public void drawUpdating(View view, Canvas canvas) {
			
		}
		
		@Override
		public void drawPulling(View view, int progress, Canvas canvas) {
			
		}
	};
	
	ICallback callback = new ICallback() {
		
		@Override
		public void onUpdate() {
			
		}

		@Override
		public void onDownUpdate() {
			
		}
	};
	
	public static interface ICallback {
		
		public void onUpdate();
		
		public void onDownUpdate();
	}
	
	InternalService service = new InternalService() {
		
		@Override
		public void process() {
			// Example: the finger is released at counter 15, which then steps 13, 11, … 1, and -1
			// is clamped to 0 after eight ticks. Holding at the top through 21 counted moves gives
			// 21 > 20, which is clamped to 20 and calls requestUpdate.
			if (!is_updating) {
				if (counter > 0) {
					// Holding the finger down at the top keeps the counter where it is, so the
					// pull does not shrink mid-gesture.
					if (!is_touch || !is_intop) {
						counter -= int_step_update * 2;
						ui_header.invalidate();
					}
				}
				if (counter < 0) {
					counter = 0;
					progress(counter);
				} else if (counter > int_steps_update) {
					counter = int_steps_update;
					requestUpdate();
				} else {
					progress(counter);
				}
			}
		}
		
		@Override
		public int getTimeout() {
			return int_steps_update_delay;
		}
	};
	
	public boolean is_intop = false;
	
	/**
	 * -1 means no earlier move in this gesture, so the first ACTION_MOVE only records a position.
	 */
	float last_y = -1;
	
	int counter = 0;
	
	/**
	 * Set by requestUpdate so the rest of the gesture cannot add to the counter; cleared on
	 * ACTION_UP or ACTION_CANCEL.
	 */
	boolean is_touch_block = false;
	
	boolean is_touch = false;
	
	public UiListView(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		
		setScrollingCacheEnabled(false);
		setAnimationCacheEnabled(false);
		setCacheColorHint(0xffffffff);
		
		ui_header = new UiHeader(getContext(), this, true);
		addHeaderView(ui_header);
		
		if (has_footer) {
			view_footer_padding = new View(getContext());
			view_footer_padding.setMinimumHeight((int) Q.getRealSize(50));
			addFooterView(view_footer_padding);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	public void setCallback(ICallback c) {
		callback = c;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The tracking listener and counter task are set up on every attach; onDetachedFromWindow
		// stops the task.
		setOnScroll();
		service.start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		service.stop();
	}

	/**
	 * Capping the counter at the threshold means the next tick does not start another update.
	 * Reinstalling the tracking listener resumes the is_intop and bottom checks that
	 * listener_default skipped.
	 */
	public void stopUpdate() {
		is_updating = false;
		if (counter > int_steps_update)
			counter = int_steps_update;
		setOnScroll();
		if (ui_header != null)
			ui_header.invalidate();
	}
	
	public void setUpdating() {
		is_updating = true;
		// The passive listener only forwards events, so is_intop and is_bottom stay frozen while
		// updating.
		super.setOnScrollListener(listener_default);
		progress = counter = int_steps_update;
	}
	
	public void setDownupdatable(boolean is_need_enable) {
		// A footer is created only when has_footer is true; otherwise any existing footer is
		// removed.
		if (is_need_enable && has_footer) {
			if (footer == null) {
				footer = new UiFooter(getContext());
				addFooterView(footer);
			}
		} else {
			if (footer != null) {
				removeFooterView(footer);
				footer = null;
			}
		}
	}
	
	int progress;
	
	void progress(int _progress) {
		progress = _progress;
	}
	
	AbsListView.OnScrollListener listener_default = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (listener != null)
				listener.onScrollStateChanged(view, scrollState);
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			if (listener != null)
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			
		}
	};

	View view_footer_padding;
	
	void requestUpdate () {
		setUpdating();
		// Stops the same gesture from pushing the counter past the threshold again.
		is_touch_block = true;
		callback.onUpdate();
		ui_header.invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			last_y = -1f;
			is_touch = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			last_y = -1f;
			is_touch = false;
			is_touch_block = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float y = event.getY();
			if (!is_touch_block) {
				// A move counts only at the top and only when the finger moved down at least 2 px
				// since the last move: last_y 100 and y 103 counts, y 101 does not.
				if (is_intop && (y-last_y) >= 2f && last_y != -1) {
					counter++;
					ui_header.invalidate();
				}
				last_y = y;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			last_y = -1f;
			is_touch = false;
			is_touch_block = false;
		}
		// The event always reaches ListView, so normal scrolling goes on alongside the pull
		// tracking.
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		listener = l;
	}
	
	public void setOnScroll() {
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (listener != null)
					listener.onScrollStateChanged(view, scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				if (listener != null)
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				ListAdapter adapter = getAdapter();
				// A missing or empty adapter counts as the top, so a pull still works on an empty
				// list.
				if (adapter == null || adapter.getCount() == 0) {
					is_intop = true;
				} else if (adapter.getCount() > 0 && getChildCount() > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
					is_intop = true;
				} else {
					is_intop = false;
				}
				// The load-more check needs more than one child, with the UiFooter as the last
				// attached child.
				if (adapter != null && getChildCount() > 1 && getChildAt(getChildCount()-1) instanceof UiFooter) {
				
					if (!is_bottom && !is_intop && adapter.getCount() > 0) {
						is_bottom = true;
					
						counter = 0;
						progress = 0;
						footer.invalidate();
						// The passive listener stops repeat calls while the bottom stays in view,
						// until stopUpdate reinstalls this listener.
						UiListView.super.setOnScrollListener(listener_default);
						callback.onDownUpdate();
					}
				} else {
					is_bottom = false;
				}
			}
		});
	}
	
	public void setDrawer(IDrawerUpdating drawer) {
		this.drawer_updating = drawer;
	}
	
	public static interface IDrawerUpdating {
		public void drawUpdating(View view, Canvas canvas);
		public void drawPulling(View view, int progress, Canvas canvas);
	}
	
	public static class UiHeader extends RelativeLayout {
		
		UiListView listView;
		boolean draw_pulling = true;
		
		public UiHeader(Context ctx, UiListView list, boolean _draw_pulling) {
			super(ctx);
			listView = list;
			draw_pulling = _draw_pulling;
			setMinimumHeight((int) Q.getRealSize(5));
		}
		
		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			// Draws nothing once setHeader has replaced this header.
			if (listView.ui_header != this)
				return;
			if (!listView.is_updating) {
				if (draw_pulling)
					listView.drawer_updating.drawPulling(this, listView.progress, canvas);
			} else {
				listView.drawer_updating.drawUpdating(this, canvas);
			}
		}
	}
	
	public void setHeader(UiHeader header) {
		ui_header = header;
	}
	
	public class UiFooter extends RelativeLayout {
		
		public UiFooter(Context ctx) {
			super(ctx);
			setMinimumHeight((int) Q.getRealSize(5));
		}
		
		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			try {
				// Shows the updating drawing at the bottom except when the list is at its top; any
				// exception from the drawer is caught and dropped.
				if (!is_intop) {
					drawer_updating.drawUpdating(this, canvas);
				}
			} catch (Exception e) {
				
			}
		}
	}
}

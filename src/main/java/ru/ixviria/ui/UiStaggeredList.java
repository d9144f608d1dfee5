/*
 * Gives a StaggeredGridView the same pull-to-refresh and bottom-load behaviour as UiListView,
 * driven by the same counter, service and scroll tracking. Scroll listeners are added to the
 * public list_scroll, and both internal listeners pass each event to every entry. The spacer
 * footer, the tracking listener and the counter task are all set up in the constructor, and the
 * task is stopped and dropped on detach. The tuning values are mutable statics shared by all
 * instances.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;

import ru.ixviria.main.InternalService;
import ru.ixviria.main.Q;

public class UiStaggeredList extends StaggeredGridView {

	/**
	 * Static and not final, so a change affects every instance at once.
	 */
	public static int int_step_update = 1;
	
	public static int int_steps_update = 20;
	
	public static int int_steps_update_delay = 25;
	
	public UiHeader ui_header;
	
	UiFooter footer;
	
	/**
	 * True between setUpdating and stopUpdate; the header draws drawUpdating and process leaves
	 * the counter alone meanwhile.
	 */
	boolean is_updating = false;
	
	/**
	 * Makes onDownUpdate fire once each time the footer reaches the end; reset when it is not
	 * last.
	 */
	boolean is_bottom = false;
	
	private UiListView.IDrawerUpdating drawer_updating = new UiListView.IDrawerUpdating() {
		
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
			// Same decay as UiListView: a release at 15 drops by 2 per tick and is clamped to 0.
			// Exceeding 20 clamps the counter and calls requestUpdate.
			if (!is_updating) {
				if (counter > 0) {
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
	
	float last_y = -1;
	
	int counter = 0;
	
	boolean is_touch_block = false;
	
	boolean is_touch = false;
	
	public UiStaggeredList(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		
		setScrollingCacheEnabled(false);
		setAnimationCacheEnabled(false);
		setCacheColorHint(0xffffffff);
		
		ui_header = new UiHeader(getContext(), this);
		addHeaderView(ui_header);
		
		// The spacer is added before any UiFooter, so a footer added later by setDownupdatable
		// becomes the last child that the bottom check looks for.
		view_footer_padding = new View(getContext());
		view_footer_padding.setMinimumHeight((int) Q.getRealSize(50));
		addFooterView(view_footer_padding);
		
		// Tracking and the counter task start at construction rather than on attach.
		setOnScroll();
		
		service.start();
	}
	
	public void setHeader(UiHeader header) {
		this.ui_header = header;
	}
	
	public void setCallback(ICallback c) {
		callback = c;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check covers a repeated detach, since the service is dropped after stopping.
		if (service != null)
			service.stop();
		service = null;
	}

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
		// Installs the fan-out listener, which does no top or bottom tracking.
		setOnScrollListener(listener);
		progress = counter = int_steps_update;
	}
	
	public void setDownupdatable(boolean is_need_enable) {
		// No has_footer-style flag here: enabling always adds a footer if none exists.
		if (is_need_enable) {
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
	
	/**
	 * Passive fan-out used during updates; it only relays events to list_scroll.
	 */
	AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			for (AbsListView.OnScrollListener l : list_scroll) {
				l.onScrollStateChanged(view, scrollState);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			for (AbsListView.OnScrollListener l : list_scroll) {
				l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	View view_footer_padding;
	
	/**
	 * Callers register scroll listeners here, not through setOnScrollListener, which would replace
	 * the tracking listener.
	 */
	public ArrayList<AbsListView.OnScrollListener> list_scroll = new ArrayList<AbsListView.OnScrollListener>();
	
	void requestUpdate () {
		setUpdating();
		// Blocks further counting until the finger lifts.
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
				// Counts only downward moves of at least 2 px at the top, after a first move has
				// set last_y.
				if (is_intop && (y-last_y) >= 2f && last_y != -1) {
					counter += int_step_update;
					ui_header.invalidate();
				}
				last_y = y;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			last_y = -1f;
			is_touch = false;
			is_touch_block = false;
		}
		return super.onTouchEvent(event);
	}
	
	public void setOnScroll() {
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				for (AbsListView.OnScrollListener l : list_scroll) {
					l.onScrollStateChanged(view, scrollState);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				for (AbsListView.OnScrollListener l : list_scroll) {
					l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				ListAdapter adapter = getAdapter();
				// count stays 0 without an adapter, so a missing or empty adapter both count as
				// the top.
				int count = 0;
				if (adapter != null)
					count = adapter.getCount();
				int childCount = getChildCount();
				if (adapter == null || count == 0) {
					is_intop = true;
				} else if (count > 0 && childCount > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
					is_intop = true;
				} else {
					is_intop = false;
				}
				// Fires the load-more path only when the UiFooter is the last of more than one
				// child.
				if (adapter != null && childCount > 1 && getChildAt(childCount-1) instanceof UiFooter) {
				
					if (!is_bottom && !is_intop && count > 0) {
						is_bottom = true;
					
						counter = 0;
						progress = 0;
						footer.invalidate();
						// Swaps in the passive listener so bottom loads do not repeat until
						// stopUpdate.
						setOnScrollListener(listener);
						callback.onDownUpdate();
					}
				} else {
					is_bottom = false;
				}
			}
		});
	}
	
	protected void setSelectionInt(int dy) {
		// Any call through this override throws AbstractMethodError.
		throw new AbstractMethodError();
	}
	
	public void setDrawer(UiListView.IDrawerUpdating drawer) {
		this.drawer_updating = drawer;
	}
	
	public static class UiHeader extends RelativeLayout {
		
		UiStaggeredList listView;
		
		public UiHeader(Context ctx, UiStaggeredList list) {
			super(ctx);
			listView = list;
			setMinimumHeight((int) Q.getRealSize(5));
		}
		
		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			// A header replaced through setHeader stops drawing.
			if (listView.ui_header != this)
				return;
			if (!listView.is_updating) {
				listView.drawer_updating.drawPulling(this, listView.progress, canvas);
			} else {
				listView.drawer_updating.drawUpdating(this, canvas);
			}
		}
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
				// The updating drawing is skipped at the top; drawer exceptions are caught and
				// dropped.
				if (!is_intop) {
					drawer_updating.drawUpdating(this, canvas);
				}
			} catch (Exception e) {
				
			}
		}
	}
}

/*
 * Overlay scroll indicator for a UiStaggeredList. Set adds an OnScrollListener to the list's
 * list_scroll collection, and that listener moves a single child View, the thumb, to mirror the
 * list position. The overlay starts invisible, fades in when a touch scroll begins and fades out
 * when scrolling goes idle. Each scroll event recomputes the thumb's top and height from the first
 * visible item, how far that item has scrolled off and the item count. The first item is not
 * counted.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import ru.ixviria.main.A;
import ru.ixviria.main.Q;

public class StaggeredScroll extends RelativeLayout
{
	public StaggeredScroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/** The color background. */
	public static Integer COLOR_BACKGROUND = 0xffffffff ;
	/** The color foreground. */
	public static Integer COLOR_FOREGROUND = 0xff888888 ;

	int                   firstVisibleItem = 0          ;
	int                   visibleItemCount = 0          ;
	int                   totalItemCount   = 0          ;
	float                 itemOffset       = 0          ;
	public StaggeredScroll(Context context)
	{
		super(context);
		init();
	}
	Paint paint;
	int min;
	View scroll;
	void init()
	{
		paint = new Paint();
		paint.setColor(COLOR_FOREGROUND);
		// Smallest thumb height, used when the per-item slice would be shorter.
		min = (int) Q.getRealSize(15);
		setVisibility(View.INVISIBLE);
		setBackgroundColor(0x00ffffff);
		
		scroll = new View(getContext());
		scroll.setBackgroundColor(COLOR_FOREGROUND);
		addView(scroll);
		// Kept so onScroll can edit the thumb's size and margin in place, and idle can reapply
		// them.
		layoutParams = (LayoutParams) scroll.getLayoutParams();
		
	}
	
	LayoutParams layoutParams;

	@Override
	protected void dispatchDraw(Canvas c)
	{
		super.dispatchDraw(c);
	}

	public void Set(UiStaggeredList listView)
	{
		listView.list_scroll.add(listener);
	}

	boolean is_visible = false;
	
	AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener()
	{
		int counter = 0;

		@Override
		public void onScrollStateChanged(final AbsListView view, int scrollState)
		{
			// Reapplying layoutParams on idle turns the direct layout() placement from onScroll
			// into the child's lasting layout.
			if (scrollState == SCROLL_STATE_IDLE) {
				
			if (is_visible){
					is_visible = false;
					A.fadeout(StaggeredScroll.this,300);
					scroll.setLayoutParams(layoutParams);
			}
			}
			else if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
				if (!is_visible){
					is_visible = true;
				A.fadein(StaggeredScroll.this,300);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int first, int visibleCount, int outOf)
		{
			// Errors, such as a missing child 0, are swallowed and leave the thumb where it was.
			try {
				if (first == 0) {
					firstVisibleItem  = 0;
					visibleItemCount  = visibleCount                 ;
					totalItemCount    = outOf - 1                         ;
					itemOffset        = 0;
				} else {
					firstVisibleItem = first - 1                    ;
					visibleItemCount = visibleCount               ;
					totalItemCount   = outOf - 1                    ;
					// This is the fraction of the top child hidden above the list; top -30 on a
					// 120 px item gives 0.25.
					itemOffset       = Math.abs(view.getChildAt(0).getTop())/(float)view.getChildAt(0).getMeasuredHeight();
				}				

				// counter++ > -1 holds on every call, so only totalItemCount > 1 gates the update.
				if (counter++ > -1 && totalItemCount > 1)
				{
					counter = 0;
					
				    // Each item gets an equal slice of the overlay height; 1000 px with outOf 9
				    // gives 1000/10 = 100 px.
				    int h = StaggeredScroll.this.getMeasuredHeight()/(outOf+1);
					
					int height = h;
					if (height < min) height = min;
					
					int w = StaggeredScroll.this.getMeasuredWidth();
					
					// With firstVisibleItem 3 and offset 0.25, the top is 3*100 + 100*0.25 = 325.
					int top = (int) ((firstVisibleItem*h) + (h*itemOffset));
					
					layoutParams.topMargin = top;
					layoutParams.height = height;
					layoutParams.width = w;
					// Places the thumb immediately, without waiting for a layout pass.
					scroll.layout(0, top, w, top+height);
				}
				
			} catch (Exception e) {
				// ignored
			}

		}
	};

}

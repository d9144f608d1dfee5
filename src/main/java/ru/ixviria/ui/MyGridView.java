/*
 * ListView without fading edges, with overscroll turned off by API8 on OS versions above 10. Its
 * touch handling can be switched off for every instance at once through the static
 * IS_LOCKED_SWITCH.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import ru.ixviria.main.API8;
import ru.ixviria.main.Utils;

public class MyGridView extends ListView
{
	/**
	 * Shared by all instances, and each new instance resets it to false. While it is true, both
	 * touch methods return false.
	 */
	public static boolean IS_LOCKED_SWITCH = false;
	
	public MyGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFadingEdgeLength(0);
		if (Utils.getOsVersion() >10) 
			API8.setOverScrollNever(this);
		IS_LOCKED_SWITCH = false;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// An exception from the superclass is swallowed and reported as not intercepted.
		try {
		if (!IS_LOCKED_SWITCH)
			return super.onInterceptTouchEvent( ev);
		else
			return false;
	} catch (Exception e) {
		return false;
	}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (!IS_LOCKED_SWITCH)
			return super.onTouchEvent( ev);
		else
			return false;

	}

	
}

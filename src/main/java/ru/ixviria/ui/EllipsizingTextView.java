/*
 * TextView that cuts its text to maxLines itself and appends "..." instead of using the platform
 * ellipsize. onTextChanged stores the caller's full text, as Spanned or String, and marks it
 * stale. onDraw then runs resetText, which lays the text out with a StaticLayout as wide as the
 * content area. It cuts at the end of the last allowed line, drops words until the text plus the
 * ellipsis fits, and writes the result back through setText. The programmaticChange flag stops
 * that write from replacing the stored original. Listeners are told only when the ellipsized state
 * flips.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView
{

	public interface EllipsizeListener
	{
		void ellipsizeStateChanged(boolean ellipsized);
	}

	private static final CharSequence ELLIPSIS = "...";

	private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();
	private boolean isEllipsized;
	private boolean isStale;
	private boolean programmaticChange;
	private String fullString;
	private Spanned fullText;
	private int maxLines;
	private boolean maxLinesSet;
	private float lineSpacingMultiplier = 1.0f;
	private float lineAdditionalVerticalPadding = 0.0f;

	public EllipsizingTextView(Context context)
	{
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void addEllipsizeListener(EllipsizeListener listener)
	{
		if (listener == null)
		{
			throw new NullPointerException();
		}
		ellipsizeListeners.add(listener);
	}

	public void removeEllipsizeListener(EllipsizeListener listener)
	{
		ellipsizeListeners.remove(listener);
	}

	public boolean isEllipsized()
	{
		return isEllipsized;
	}

	@Override
	public void setMaxLines(int maxLines)
	{
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		maxLinesSet = true;
		isStale = true;
	}

	@Override
	public int getMaxLines()
	{
		// -1 means setMaxLines was never called on this view; resetText then does no truncation.
		return maxLinesSet ? maxLines : -1;
	}

	@Override
	public void setLineSpacing(float add, float mult)
	{
		// Stored so createWorkingLayout measures lines with the same spacing the view draws with.
		this.lineAdditionalVerticalPadding = add;
		this.lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after)
	{
		super.onTextChanged(text, start, before, after);
		// Skipped during resetText's own setText, so the stored full text stays the caller's
		// original.
		if (!programmaticChange)
		{
			if(text instanceof Spanned){
				is_spannable = true;
				fullText =  (Spanned) text;
			}
			else
			{
				fullString = (String) text;
				is_spannable = false;
			}
			isStale = true;
		}
	}
	
	/**
	 * Left empty; onDraw clears the platform ellipsize through super before truncating.
	 */
	@Override
	public void setEllipsize(TextUtils.TruncateAt where)
	{
		// Ellipsize settings are not respected
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Truncation waits until draw because the layout width comes from getWidth, which is zero
		// before layout. isStale limits it to one pass per text or maxLines change.
		if (!isInEditMode()  && isStale)
		{
			super.setEllipsize(null);
			// A failure is printed, and drawing goes on with whatever text is current.
			try {
				resetText();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onDraw(canvas);
	}
	boolean is_spannable;
	private void resetText()
	{
		if(is_spannable)
		{

			int maxLines = getMaxLines();
			CharSequence workingText;
			boolean ellipsized = false;

			workingText = fullText != null ? fullText : "";
			
			if (maxLines != -1)
			{
				Layout layout = createWorkingLayout(workingText);
				if (layout.getLineCount() > maxLines)
				{
					// getLineEnd(maxLines - 1) is the offset just past the last allowed line; with
					// maxLines 2, that is the end of line index 1.
					workingText = fullText.subSequence(0, layout.getLineEnd(maxLines - 1));
					try {
						// strip trailing spaces
						while(workingText.charAt(workingText.length()-1)==' ')
						{
							workingText = workingText.subSequence(0, workingText.length()-1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	
					
					// Each pass drops the last word, from the last space on, until text plus
					// ellipsis fits. Text with no space left is kept even if it is still too long.
					while (createWorkingLayout(new SpannedString(new SpannableStringBuilder(workingText).append(ELLIPSIS))).getLineCount() > maxLines)
					{
						int lastSpace = workingText.toString().lastIndexOf(' ');
						if (lastSpace == -1)
						{
							break;
						}
						workingText = workingText.subSequence(0, lastSpace);
						
						
						
					}
					SpannableStringBuilder sb = new SpannableStringBuilder(workingText);
					sb.append(ELLIPSIS);
					workingText = new SpannedString(sb);
					
					
					ellipsized = true;
				}
			}

			// An unchanged result skips setText, so it triggers no extra change event or redraw.
			if (!workingText.equals(getText()))
			{
				programmaticChange = true;
				try
				{
					setText(workingText);
				}
				finally
				{
					programmaticChange = false;
				}
			}
			isStale = false;
			// Fires only when the state differs from the previous pass, not on every recompute.
			if (ellipsized != isEllipsized)
			{
				isEllipsized = ellipsized;
				for (EllipsizeListener listener : ellipsizeListeners)
				{
					listener.ellipsizeStateChanged(ellipsized);
				}
			}
		}
		else
		{
	
		int maxLines = getMaxLines();
		String workingText = fullString != null ? fullString : "";
		boolean ellipsized = false;
		if (maxLines != -1)
		{
			Layout layout = createWorkingLayout(workingText);
			if (layout.getLineCount() > maxLines)
			{
				// trim also removes leading whitespace, unlike the Spanned path, which strips only
				// trailing spaces.
				workingText = fullString.substring(0, layout.getLineEnd(maxLines - 1)).trim();

				while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > maxLines)
				{
					int lastSpace = workingText.lastIndexOf(' ');
					if (lastSpace == -1)
					{
						break;
					}
					workingText = workingText.substring(0, lastSpace);
				}
				workingText = workingText + ELLIPSIS;
				ellipsized = true;
			}
		}

		if (!workingText.equals(getText()))
		{
			programmaticChange = true;
			try
			{
				setText(workingText);
			}
			finally
			{
				programmaticChange = false;
			}
		}
		isStale = false;
		if (ellipsized != isEllipsized)
		{
			isEllipsized = ellipsized;
			for (EllipsizeListener listener : ellipsizeListeners)
			{
				listener.ellipsizeStateChanged(ellipsized);
			}
		}
	}

	}

	public Layout createWorkingLayout(CharSequence workingText)
	{
		// The width is the view width minus horizontal padding, so line breaks match what the view
		// draws.
		return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
				 Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineAdditionalVerticalPadding, false);
	}
	
	/**
	 * Same layout at a width the caller chooses instead of the view's content width.
	 */
	public Layout createWorkingLayout(CharSequence workingText,int width)
	{
		return new StaticLayout(workingText, getPaint(), width,
				 Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineAdditionalVerticalPadding, false);
	}
}

/*
 * TextView that cuts its text to the max line count and ends it with three dots, for both plain
 * strings and styled Spanned text. The full text is captured in onTextChanged; any text change or
 * setMaxLines marks the view stale, and the next onDraw rebuilds the shortened text through
 * resetText before drawing. Shortened text is written back with programmaticChange set, so
 * onTextChanged does not replace the stored full text with the cut version. Registered listeners
 * hear only when the ellipsized state flips.
 */
package ru.belrolia.inosmi.ui;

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

public class EllipsizingTextView extends TextView {

    private static final CharSequence ELLIPSIS = "...";
    /**
     * Picks the resetText branch: Spanned text kept in fullText or plain text kept in fullString.
     */
    private boolean is_spannable;

    public static interface EllipsizeListener {
        public void ellipsizeStateChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();

    private boolean isEllipsized;
    /**
     * Set by text or max-line changes, cleared once resetText has run.
     */
    private boolean isStale;
    private boolean programmaticChange;
    private String fullString;
    private Spanned fullText;
    private int maxLines;
    /**
     * Without a setMaxLines call, getMaxLines reports -1 and no cutting happens.
     */
    private boolean maxLinesSet;
    /**
     * Mirrors setLineSpacing so the measuring layouts wrap lines the way the view does.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0.0f;

    public EllipsizingTextView(Context context) {
        super(context);
        is_spannable = true;
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text from XML attributes has already passed through onTextChanged inside super; a stored
        // plain string selects the plain branch, anything else the Spanned branch.
        is_spannable = fullString == null;
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        is_spannable = true;
    }

    /**
     * Null listeners are rejected up front so the notify loops never meet one.
     */
    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        maxLinesSet = true;
        isStale = true;
    }

    @Override
    public int getMaxLines() {
        return maxLinesSet ? maxLines : -1;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!programmaticChange) {
            if (text instanceof Spanned) {
                is_spannable = true;
                fullText = (Spanned) text;
            } else {
                fullString = (String) text;
                is_spannable = false;
            }
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode() && isStale) {
            // The base class ellipsize is cleared directly, as the override below ignores calls,
            // so only this class's truncation applies.
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize is taken care of by this class so we avoid setting it on
        // the underlying TextView.
        // NB: Currently we don't support any, but ideally we would compose
        // the standard TextView ellipsize with our ellipsize.
    }

    /**
     * Both branches run the same steps: lay the full text out at the view's inner width; if it
     * needs more than maxLines lines, keep the text up to the end of the last allowed line, drop
     * trailing spaces, then drop the last word until the text plus the dots fits. E.g. with
     * maxLines 2, if the slice ends in "quick brown" and "quick brown..." wraps to a third line,
     * the loop cuts back to "quick" and tests again.
     */
    private void resetText() {
        if (is_spannable){
            int maxLines = getMaxLines();
            Spanned workingTextSpan = fullText;
            boolean ellipsized = false;
            if (maxLines != -1) {
                Layout layout = createWorkingLayout(workingTextSpan);
                if (layout.getLineCount() > maxLines) {
                    // getLineEnd(maxLines - 1) is the offset just past the last allowed line, so
                    // the slice keeps whole visible lines.
                    CharSequence unsafe = fullText.subSequence(0, layout.getLineEnd(maxLines - 1));
                    try {
                        // An all-space slice empties the sequence; the next charAt then throws and
                        // the catch ends the trimming.
                        while (unsafe.charAt(unsafe.length() - 1) == ' '){
                            unsafe = unsafe.subSequence(0, unsafe.length() - 1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    while (createWorkingLayout(new SpannedString(new SpannableStringBuilder(unsafe).append(ELLIPSIS))).getLineCount() > maxLines) {
                        int lastSpace = unsafe.toString().lastIndexOf(' ');
                        // A remainder with no space cannot be shortened further, so it is kept
                        // even if the dots still overflow.
                        if (lastSpace == -1) {
                            break;
                        }
                        unsafe = unsafe.subSequence(0, lastSpace);
                    }

                    SpannableStringBuilder sb = new SpannableStringBuilder(unsafe);
                    sb.append(ELLIPSIS);
                    // Building from the sliced Spanned keeps the spans of the full text in the
                    // shortened copy.
                    workingTextSpan = new SpannedString(sb);
                    ellipsized = true;
                }
            }
            // setText runs only when the result differs from what is shown.
            if (workingTextSpan != null && !workingTextSpan.equals(getText())) {
                // Guards onTextChanged so the cut text is not stored as the new full text; finally
                // resets the flag even if setText throws.
                programmaticChange = true;
                try {
                    setText(workingTextSpan);
                } finally {
                    programmaticChange = false;
                }
            }
            isStale = false;
            // Listeners fire only when the state changes, not on every rebuild.
            if (ellipsized != isEllipsized) {
                isEllipsized = ellipsized;
                for (EllipsizeListener listener : ellipsizeListeners) {
                    listener.ellipsizeStateChanged(ellipsized);
                }
            }
        } else {
            String workingText = fullString;
            boolean ellipsized = false;
            int maxLines = getMaxLines();
            if (maxLines != -1) {
                Layout layout = createWorkingLayout(workingText);
                if (layout.getLineCount() > maxLines) {
                    // The plain branch trims whitespace at both ends of the slice in one step.
                    workingText = fullString.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                    while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > maxLines) {
                        int lastSpace = workingText.lastIndexOf(' ');
                        if (lastSpace == -1) {
                            break;
                        }
                        workingText = workingText.substring(0, lastSpace);
                    }
                    workingText = workingText + ELLIPSIS;
                    ellipsized = true;
                }
            }
            if (!workingText.equals(getText())) {
                programmaticChange = true;
                try {
                    setText(workingText);
                } finally {
                    programmaticChange = false;
                }
            }
            isStale = false;
            if (ellipsized != isEllipsized) {
                isEllipsized = ellipsized;
                for (EllipsizeListener listener : ellipsizeListeners) {
                    listener.ellipsizeStateChanged(ellipsized);
                }
            }
        }
    }

    /**
     * Measuring layout built with the view's paint, its width minus horizontal padding, and the
     * stored line spacing.
     */
    public Layout createWorkingLayout(CharSequence workingText) {
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false /* includepad */);
    }

    /**
     * Same measuring layout, at a width chosen by the caller.
     */
    public Layout createWorkingLayout(CharSequence workingText, int width) {
        return new StaticLayout(workingText, getPaint(),
                width,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false /* includepad */);
    }
}

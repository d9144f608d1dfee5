/*
 * Text view that applies the regular typeface from the shared helper in each of its constructors.
 * The typeface therefore takes effect whether the view is built in code or inflated from XML.
 */
package ru.belrolia.inosmi.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ru.belrolia.reader5.util.TypefaceHelperKt;

public final class RegTextView extends AppCompatTextView {
    public RegTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public RegTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public RegTextView(Context context) {
        super(context);
        this.init(context);
    }

    private final void init(Context context) {
        // This runs after the superclass constructor, so it replaces any typeface set through XML
        // attributes.
        this.setTypeface(TypefaceHelperKt.regular());
    }
}

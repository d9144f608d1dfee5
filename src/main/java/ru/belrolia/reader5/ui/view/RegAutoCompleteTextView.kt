/*
 * Autocomplete text field that sets its typeface to regular() in every constructor.
 */
package ru.belrolia.reader5.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import ru.belrolia.reader5.util.regular

class RegAutoCompleteTextView : AppCompatAutoCompleteTextView {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * This runs after the parent constructor has applied the XML attributes, so this typeface
     * replaces any typeface set there.
     */
    private fun init(context: Context) {
        typeface = regular()
    }
}

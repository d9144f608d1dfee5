package ru.belrolia.reader5.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.ColorResources2
import com.ContextResources

/**
 * Shows a found title whose matched words the server marks off with non-breaking spaces
 * ("a\u00A0word\u00A0b"): the marks go and the words between them are set in bold, in the accent colour.
 */
fun insertTitleKeyword(context: Context, title: String, textView: TextView) {
    val text = SpannableStringBuilder()
    title.split('\u00A0').forEachIndexed { i, part ->
        val start = text.length
        text.append(part)
        if (i % 2 == 1) {
            text.setSpan(StyleSpan(Typeface.BOLD), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(ForegroundColorSpan(ContextResources.getColor(context, ColorResources2.tint_primary)),
                start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    textView.text = text
}

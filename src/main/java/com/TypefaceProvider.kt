package com

import android.graphics.Typeface
import ru.belrolia.reader5.util.medium

/** The face of the app's toolbar titles (the medium face of reader5.util's text faces). */
object TypefaceProvider {
    @JvmStatic
    fun getTypeface(): Typeface = medium()
}

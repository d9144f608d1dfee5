package ru.belrolia.riadata.settings.di.modules

import android.widget.TextView

/** Extension form of [applyScaledFont] for its callers that use it on the view. */
fun TextView.applyScaledFont(style: Int) = applyScaledFont(this, style)

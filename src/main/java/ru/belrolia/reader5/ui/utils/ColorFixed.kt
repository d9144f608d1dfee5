package ru.belrolia.reader5.ui.utils

import android.content.Context
import androidx.core.content.ContextCompat

/** A colour of the context's theme. */
fun getColorFixed(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

package ru.belrolia.reader5.ui.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

/** A drawable of the context's theme, vectors included. */
fun getDrawableFixed(context: Context, id: Int): Drawable? = AppCompatResources.getDrawable(context, id)

/** A colour of the context's theme. */
fun getColorFixed(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

package ru.belrolia.reader5.ui.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/** A drawable of the context's theme, vectors included. */
fun getDrawableFixed(context: Context, id: Int): Drawable? = AppCompatResources.getDrawable(context, id)

@file:JvmName("TypefaceHelperKt")

package ru.belrolia.reader5.util

import android.graphics.Typeface

/** The app's text faces (the system sans-serif family in each weight). */
fun regular(): Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

fun medium(): Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

fun bold(): Typeface = Typeface.create("sans-serif", Typeface.BOLD)

fun black(): Typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)

fun italic(): Typeface = Typeface.create("sans-serif", Typeface.ITALIC)

fun mediumItalic(): Typeface = Typeface.create("sans-serif-medium", Typeface.ITALIC)

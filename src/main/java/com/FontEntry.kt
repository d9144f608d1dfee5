/*
 * Wraps a font resolve result with a copy of its value, read as a Typeface, and a parent link for
 * fallback checks.
 */
package com

import android.graphics.Typeface

internal class FontEntry(
    val resolveResult: FontResolveResult,
    val parent: FontEntry?
) {
    val value: Any? = resolveResult.value

    val typeface: Typeface
        get() = value as Typeface

    internal val isFallback: Boolean
        get() = resolveResult.value !== value || parent?.isFallback == true
}

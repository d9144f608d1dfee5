package com

import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.connect

/**
 * Packed color. The low 6 bits hold the color space index; with index 0 the
 * components are stored as 8-bit values, otherwise red, green and blue are half
 * floats and alpha is a 10-bit value.
 */
@JvmInline
value class ColorValue(val value: Long) {
    /**
     * The low 6 bits index the ColorSpaces array, so the index ranges from 0 to 63.
     */
    val colorSpace: ColorSpace
        get() = ColorSpaces.ˏ()[(value and 0x3fL).toInt()]

    /**
     * With index 0, the bytes from high to low are alpha, red, green and blue. A red byte of 0x80
     * gives 128 / 255 ≈ 0.502.
     */
    val red: Float
        get() = if ((value and 0x3fL) == 0L) {
            ((value ushr 48) and 0xffL).toFloat() / 255.0f
        } else {
            // In half-float form, red takes bits 48–63, green bits 32–47 and blue bits 16–31.
            // toShort() keeps only the low 16 bits after the shift.
            Half((value ushr 48).toShort()).toFloat()
        }

    val green: Float
        get() = if ((value and 0x3fL) == 0L) {
            ((value ushr 40) and 0xffL).toFloat() / 255.0f
        } else {
            Half((value ushr 32).toShort()).toFloat()
        }

    val blue: Float
        get() = if ((value and 0x3fL) == 0L) {
            ((value ushr 32) and 0xffL).toFloat() / 255.0f
        } else {
            Half((value ushr 16).toShort()).toFloat()
        }

    /**
     * In half-float form, alpha takes the 10 bits above the index. 1023 gives 1.0 and 512 gives
     * about 0.5005.
     */
    val alpha: Float get() = if ((value and 0x3fL) == 0L) ((value ushr 56) and 0xffL).toFloat() / 255.0f else ((value ushr 6) and 0x3ffL).toFloat() / 1023.0f

    /**
     * Converts this color to [colorSpace]. If the target color space is the same
     * as this color space, this color is returned unchanged.
     */
    fun convert(colorSpace: ColorSpace): ColorValue {
        val currentColorSpace = this.colorSpace
        // An equal color space returns this value as is, so no rounding is introduced.
        if (colorSpace == currentColorSpace) {
            return this
        }
        // The components are passed to the connector from the current space to the target space.
        return currentColorSpace.connect(colorSpace).ʿ(red, green, blue, alpha)
    }

    /**
     * Creates a copy of this color with the given components replaced.
     */
    fun copy(
        alpha: Float = this.alpha,
        red: Float = this.red,
        green: Float = this.green,
        blue: Float = this.blue,
    ): ColorValue =
        colorFromComponents(red, green, blue, alpha, colorSpace)

    /**
     * Returns a string representation of this color.
     *
     * The format of the string is: Color(R, G, B, A, ColorSpace)
     */
    override fun toString(): String {
        return "Color($red, $green, $blue, $alpha, ${colorSpace.ˆ()})"
    }

    companion object {
        /**
         * Color white.
         */
        val White: ColorValue = colorFromLong(0xFFFFFFFF)

        /**
         * Color black.
         */
        val Black: ColorValue = colorFromLong(0xFF000000)

        /**
         * Color light gray.
         */
        val LightGray: ColorValue = colorFromLong(0xFFCCCCCC)

        /**
         * Color gray.
         */
        val Gray: ColorValue = colorFromLong(0xFF888888)

        /**
         * Color dark gray.
         */
        val DarkGray: ColorValue = colorFromLong(0xFF444444)

        /**
         * Color red.
         */
        val Red: ColorValue = colorFromLong(0xFFFF0000)

        /**
         * Color green.
         */
        val Green: ColorValue = colorFromLong(0xFF00FF00)

        /**
         * Color blue.
         */
        val Blue: ColorValue = colorFromLong(0xFF0000FF)

        /**
         * Color yellow.
         */
        val Yellow: ColorValue = colorFromLong(0xFFFFFF00)

        /**
         * Color cyan.
         */
        val Cyan: ColorValue = colorFromLong(0xFF00FFFF)

        /**
         * Color magenta.
         */
        val Magenta: ColorValue = colorFromLong(0xFFFF00FF)

        /**
         * Completely transparent color.
         */
        val Transparent: ColorValue = colorFromInt(0x00000000)

        /**
         * All components zero, in the color space given by ColorSpaces.ﾞ().
         */
        val Unspecified: ColorValue = colorFromComponents(0.0f, 0.0f, 0.0f, 0.0f, ColorSpaces.ﾞ())
    }
}

/*
 * Represents text alignment as an inline Int with six predefined codes, 1 through 6. toString maps
 * each code back to its name and any other value to Invalid.
 */
package com

@JvmInline
value class TextAlign internal constructor(@Suppress("unused") private val value: Int) {

    companion object {
        val Left = TextAlign(1)
        val Right = TextAlign(2)
        val Center = TextAlign(3)
        val Justify = TextAlign(4)
        val Start = TextAlign(5)
        val End = TextAlign(6)
    }

    override fun toString(): String {
        return when (value) {
            1 -> "Left"
            2 -> "Right"
            3 -> "Center"
            4 -> "Justify"
            5 -> "Start"
            6 -> "End"
            else -> "Invalid"
        }
    }
}

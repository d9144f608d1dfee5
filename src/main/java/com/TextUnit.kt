/*
 * Packs a text unit into one Long. Bits 32 to 39 hold the unit type index, and the low 32 bits
 * hold the Float value's bits.
 */
package com

@JvmInline
value class TextUnit @PublishedApi internal constructor(@Suppress("unused") private val packedValue: Long) {
    val rawType: Long
        get() = packedValue and 0xFF00000000L

    val type: TextUnitType
        get() {
            // Shifts the type bits down; for example, 0x100000000 gives 1, which selects Sp.
            val value = rawType ushr 32
            return unitTable[value.toInt()]
        }

    val value: Float
        get() {
            // Reinterprets the low 32 bits as a Float bit pattern.
            val value = (packedValue and 0xFFFFFFFFL).toInt()
            return Float.fromBits(value)
        }

    override fun toString(): String {
        val scale = type

        return when {
            scale == TextUnitType.Unspecified -> "Unspecified"
            scale == TextUnitType.Sp -> "$value.sp"
            scale == TextUnitType.Em -> "$value.em"
            else -> "Invalid"
        }
    }

    companion object {
        val Unspecified: TextUnit = pack(0x00000000L, Float.NaN)

        // Indexed by the raw type bits of the packed value
        private val unitTable = arrayOf(TextUnitType.Unspecified, TextUnitType.Sp, TextUnitType.Em)
    }
}

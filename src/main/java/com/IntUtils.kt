/*
 * Inline Int wrapper whose two companion values come from IntDefaults on each access.
 */
package com

@JvmInline
value class IntUtils(val value: Int) {
    companion object {
        val firstValue: IntUtils
            get() = IntDefaults.firstValue
        val secondValue: IntUtils
            get() = IntDefaults.secondValue
    }
}

/*
 * Holds an IntValue in a Compose MutableState, so value reads and writes go through observable
 * state.
 */
package com

import androidx.compose.runtime.MutableState

class IntStateHolder(value: IntValue, val source: ClickAction) : IntState {

    val state: MutableState<IntValue> = createState(value)

    override var value: IntValue
        get() = state.value
        set(value) {
            state.value = value
        }
}

/*
 * Converts a boolean to a Compose ToggleableState, where true gives On and false gives Off, never
 * Indeterminate.
 */
package com;

import androidx.compose.ui.state.ToggleableState;

public abstract class ToggleableStates {
    public static final ToggleableState toToggleableState(boolean $this$toToggleableState) {
        return $this$toToggleableState ? ToggleableState.On : ToggleableState.Off;
    }
}

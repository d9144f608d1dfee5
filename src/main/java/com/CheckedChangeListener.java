/*
 * Callback that receives a CheckableView together with its new checked state.
 */
package com;

public interface CheckedChangeListener {
    void onCheckedChanged(CheckableView checkable, boolean isChecked);
}

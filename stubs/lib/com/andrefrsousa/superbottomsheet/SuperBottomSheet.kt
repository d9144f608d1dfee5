// Stand-in for the SuperBottomSheet library fork (published on JitPack only, not served): a material
// bottom-sheet dialog fragment with the members the settings sheets call.
package com.andrefrsousa.superbottomsheet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The sheet's dialog: the coordinator the sheet sits in and the container around it. */
class SuperBottomSheetDialog(context: Context, theme: Int, val fragment: SuperBottomSheetFragment) :
    BottomSheetDialog(context, theme) {
    val coordinator: ViewGroup?
        get() = findViewById(com.google.android.material.R.id.coordinator)

    val rootContainer: ViewGroup?
        get() = findViewById(com.google.android.material.R.id.container)
}

/** A sheet behaviour that can be kept from locking: unless isDontLock, dragging is off. */
class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {
    var isDontLock: Boolean = false
        set(value) {
            field = value
            isDraggable = value
        }

    init {
        isDraggable = false
    }
}

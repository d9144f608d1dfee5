/*
 * Base for bottom-sheet dialog fragments that open collapsed and, once expanded, pin their content
 * to the bottom at a height the subclass picks, let a tap outside the content cancel the dialog,
 * and allow dragging. onCreateDialog builds and keeps the dialog, and onExpanded later reshapes
 * that kept dialog's views.
 */
package ru.belrolia.reader5.ui.base

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.viewmodel.CreationExtras
import com.DimenRes
import com.SuperBottomSheetDialog
import com.SuperBottomSheetFragment
import ru.belrolia.radioSp21.obsolete.superbottomsheet.LockableBottomSheetBehavior

/**
 * Template for Expandable Bottom Sheet dialog.
 */
abstract class DialogExpandableBase: SuperBottomSheetFragment() {

    /**
     * Style resource passed to the dialog built in onCreateDialog.
     */
    abstract fun theme(): Int
    /**
     * Height in pixels given to the content view once the sheet has expanded.
     */
    abstract fun getDlgHeight(): Int

    override val isSheetAlwaysExpanded: Boolean
        get() = false

    override val cornerRadius: Float
        get() = context!!.resources.getDimension(DimenRes.corner_radius_img_best)

    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return super.getDefaultViewModelCreationExtras()
    }

    private var superDialog: SuperBottomSheetDialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Kept in a field so onExpanded can reach its content and focus views; if onExpanded ran
        // before this, the safe calls there would skip the layout and click setup.
        superDialog = SuperBottomSheetDialog(context!!, theme(), this)
        superDialog!!.setupDialog()
        return superDialog!!
    }

    override fun onExpanded() {
        // Content takes the dialog height and sticks to the bottom.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, getDlgHeight()
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        val contentView = superDialog?.contentView
        contentView?.layoutParams = layoutParams

        // A tap on the area outside the content closes the dialog.
        val focusView = superDialog?.focusView
        focusView?.apply {
            // The Int overload of setFocusable exists only from API 26, so older devices rely on
            // the boolean property set next.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setFocusable(View.FOCUSABLE);
            }
            isFocusable = true
            isClickable = true
            setOnClickListener {
                superDialog?.cancel()
            }
        }

        // Dragging is enabled only after expansion; the cast requires the sheet's behavior to be a
        // LockableBottomSheetBehavior.
        var behavior = (this@DialogExpandableBase.behavior)
        if (behavior != null) {
            (behavior as LockableBottomSheetBehavior).setAllowUserDragging(true)
        }
    }

    override fun onCollapsed() {
    }
}

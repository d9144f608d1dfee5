/*
 * Bottom sheet base on SuperBottomSheetFragment that subclasses configure by supplying a theme and
 * an expanded height. onCreateDialog keeps the dialog it builds so that onExpanded can reach its
 * views later. On expansion, onExpanded pins the coordinator to the bottom at getDlgHeight(),
 * makes the root container cancel the dialog when tapped, and sets isDontLock on the sheet
 * behavior.
 */
package ru.belrolia.reader5.settings.base

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.andrefrsousa.superbottomsheet.LockableBottomSheetBehavior
import com.andrefrsousa.superbottomsheet.SuperBottomSheetDialog
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import ru.belrolia.inosmi.R

abstract class DialogExpandableBase : SuperBottomSheetFragment() {
    abstract fun theme(): Int
    abstract fun getDlgHeight(): Int

    private var superDialog: SuperBottomSheetDialog? = null

    /**
     * context!! throws if the fragment is not attached.
     */
    override fun getCornerRadius(): Float {
        return context!!.getResources().getDimension(R.dimen.corner_radius_img_best)
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Stored because onExpanded needs the coordinator and rootContainer of this same dialog.
        superDialog =
            SuperBottomSheetDialog(context!!, theme(), this)
        return superDialog!!
    }

    override fun onExpanded() {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDlgHeight())
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        val coordinateLayout = superDialog?.coordinator
        if (coordinateLayout != null) coordinateLayout.layoutParams = params

        val touchContainer = superDialog?.rootContainer
        if (touchContainer != null) {
            // The integer focusable property exists only from API 26; isFocusable below covers
            // every level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                touchContainer.focusable = View.FOCUSABLE
            touchContainer.isFocusable = true
            touchContainer.isClickable = true
            touchContainer.setOnClickListener { superDialog?.cancel() }
        }

        val lockableBottomSheetBehavior = behavior
        // The cast throws if the behavior is not a LockableBottomSheetBehavior.
        if (lockableBottomSheetBehavior != null)
            (lockableBottomSheetBehavior as LockableBottomSheetBehavior<*>).isDontLock = true
    }

    /**
     * Nothing is undone on collapse; the changes made in onExpanded stay in place.
     */
    override fun onCollapsed() {

    }
}

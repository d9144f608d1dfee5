/*
 * Resizes a margin view when the informer is shown or hidden: 65 dp (50 height plus 15 margin) in
 * pixels while visible, 1 raw pixel otherwise.
 */
package ru.belrolia.reader5.informer

import android.view.View
import app.support.DisplayUtils

class OnChangedInformerStateTags(private val marginView: View) : IOnChangedInformerStateListener {
    private val marginInformer = 15
    private val informerH = 50
    private val informerVisibleMargin = DisplayUtils.dpToPx(informerH + marginInformer)
    private val informerInvisibleMargin = 1

    override fun onChangedState(visible: Boolean) {
        marginView.apply {
            layoutParams.apply {
                height = if (visible) informerVisibleMargin else informerInvisibleMargin
            }
            // Changing layoutParams in place does not re-measure the view by itself.
            requestLayout()
        }
    }
}

package ru.belrolia.reader5.listener

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import ru.belrolia.reader5.ui.view.ReactionViewInosmi
import ru.belrolia.reader5.ui.view.ReactionsViewInosmi

/** Pressing a reaction swells it (with a short vibration) and marks its caption; letting go shrinks it back. */
class ReactionsViewInosmiOnTouchListenerImpl : View.OnTouchListener {
    private var reactionsView: ReactionsViewInosmi? = null
    private var captionChangedListener: CaptionChangedImpl? = null

    fun setOnCaptionChangedListener(listener: CaptionChangedImpl) {
        captionChangedListener = listener
    }

    fun setReactionsView(view: ReactionsViewInosmi) {
        reactionsView = view
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val reaction = v as? ReactionViewInosmi ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> reaction.bubbleUp(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> reaction.bubbleDown()
        }
        val pos = reaction.tag as? Int
        if (pos != null) {
            captionChangedListener?.onCaptionChanged(pos, event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL)
        }
        return false
    }
}

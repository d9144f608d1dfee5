/*
 * Shows a placeholder made of an image, a header, a description and a retry button, inflated from
 * a view binding into this layout. Every constructor runs init, which keeps the bound child views
 * and applies scaled fonts to the three text views. changeDisplayedValues fills those children
 * from resource ids, and the two display methods call it with fixed ids for empty comments and
 * empty favorites, both hiding the button. The retry listener is set separately, so the order of
 * calls decides whether the center container stays clickable.
 */
package ru.belrolia.reader5.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import app.support.TryToReloadBinding
import ru.belrolia.inosmi.R
import ru.belrolia.inosmi.ui.view.MediumTextView
import ru.belrolia.inosmi.ui.view.RegTextView
import ru.belrolia.reader5.settings.applyScaledFont
import ru.belrolia.reader5.ui.utils.getDrawableFixed

class TryToReloadView : RelativeLayout {

    /**
     * The child views stay null until init assigns them, and the safe calls below skip any that
     * are null.
     */
    private var tryReloadImageView: ReaderImageView? = null
    private var tryReloadHeader: MediumTextView? = null
    private var tryReloadDescr: RegTextView? = null
    private var tryReloadBtn: RegTextView? = null
    private var centerContainerView: View? = null

    private var tryToReloadClickListener: OnClickListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        init(context)
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(
        context,
        set,
        defStyleAttr
    ) {
        init(context)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val tryToReloadView = TryToReloadBinding.inflate(LayoutInflater.from(context), this)
        centerContainerView = tryToReloadView.centerContainerView
        tryReloadImageView = tryToReloadView.tryReloadImageView
        tryReloadHeader = tryToReloadView.tryReloadHeader
        tryReloadDescr = tryToReloadView.tryReloadDescr
        tryReloadBtn = tryToReloadView.tryReloadBtn

        // Fonts are scaled once here, and text set later through changeDisplayedValues keeps these
        // styles.
        applyScaledFont(tryReloadHeader, R.style.header_regular)
        applyScaledFont(tryReloadBtn, R.style.subheader_r)
        applyScaledFont(tryReloadDescr, R.style.subheader_r)
    }

    /**
     * Each id must name an existing resource, because getString throws for an unknown id. Setting
     * the center container non-clickable undoes the clickable state that a listener gives it. The
     * flag only switches the button between GONE and VISIBLE.
     */
    fun changeDisplayedValues(drawableInt: Int, headerInt: Int, descrInt: Int, hideTryReloadBtnAndListener: Boolean) {
        centerContainerView?.isClickable = false
        tryReloadImageView?.setImageDrawable(getDrawableFixed(context, drawableInt))
        tryReloadHeader?.text = context.getString(headerInt)
        tryReloadDescr?.text = context.getString(descrInt)
        if (hideTryReloadBtnAndListener) {
            tryReloadBtn?.visibility = View.GONE
        } else {
            tryReloadBtn?.visibility = View.VISIBLE
        }
    }

    fun displayCommentsEmpty() {
        changeDisplayedValues(
            R.drawable.placeholder_message,
            R.string.comments_empty_header,
            R.string.comments_empty_description,
            true
        )
    }

    fun displayFavoritesTexts() {
        changeDisplayedValues(
            R.drawable.ic_placeholder_favorites,
            R.string.favorites_empty_header,
            R.string.favorites_empty_description,
            true
        )
    }

    /**
     * Passing null clears the listener on both views. Calling this after changeDisplayedValues
     * makes the center container clickable again, because a non-null listener marks a view
     * clickable.
     */
    fun setTryReloadClickListener(tryToReloadClickListener: OnClickListener?) {
        this.tryToReloadClickListener = tryToReloadClickListener
        setOnClickListener(tryToReloadClickListener)
        centerContainerView?.setOnClickListener(this.tryToReloadClickListener)
    }

}

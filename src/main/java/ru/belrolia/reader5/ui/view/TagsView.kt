/*
 * Stacks one TagsRowView per tag row of a TagsBodyItem in a vertical column, and all rows share
 * the single TagOnClickListener created in init. onBind rebuilds every child from scratch and
 * remembers the item so rebindLast can redraw it. setPinnedTag and setRowsGravity only take effect
 * on the next onBind.
 */
package ru.belrolia.reader5.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.TagOnClickListener
import ru.belrolia.reader4.data.article.body.TagsBodyItem

class TagsView : LinearLayout {

    private var mTagListener: OnClickListener? = null
    private var isPinnedTag: Boolean = false
    private var gravityRows: Int = 0
    private var lastTagBodyItem: TagsBodyItem? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    @SuppressLint("ObsoleteSdkInt")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    /**
     * Внутренние методы
     */
    private fun init() {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        mTagListener = TagOnClickListener()
    }

    /**
     * Each row is given the listener before bindTagRow runs, because bindTagRow copies it onto
     * every chip. A null entry in tagRows throws at row!!.
     */
    fun onBind(pTagsBody: TagsBodyItem) {
        removeAllViews()
        lastTagBodyItem = pTagsBody
        val rows = pTagsBody.tagRows
        for (i in rows.indices) {
            val row = rows[i]
            val rowView = TagsRowView(context)
            // Zero means no gravity was set, so the row keeps the gravity from its own init.
            if (gravityRows != 0) {
                rowView.gravity = gravityRows
            }
            if (isPinnedTag) {
                // markPinned is called once per row on the same shared listener.
                if (mTagListener is TagOnClickListener) {
                    (mTagListener as TagOnClickListener).markPinned()
                    rowView.setPinnedTag()
                }
            }
            rowView.listener = mTagListener!!
            addView(rowView)
            rowView.bindTagRow(row!!)
        }
    }

    /**
     * Does nothing if onBind has never been called.
     */
    fun rebindLast() {
        if (lastTagBodyItem != null) {
            onBind(lastTagBodyItem !!)
        }
    }

    fun setPinnedTag() {
        isPinnedTag = true
    }

    fun setRowsGravity(gravity: Int) {
        this.gravityRows = gravity
    }

}

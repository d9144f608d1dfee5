/*
 * Shows an expanded incision in a bottom sheet and renders it with ArticleIncisionItemHolder on
 * the inflated layout. The data and the view can arrive in either order. bind() stores the event
 * and binds it if the holder already exists. onCreateView creates the holder and binds any event
 * that is already stored.
 */
package ru.belrolia.reader5.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.event.IncisionDataExpandEvent
import ru.belrolia.reader5.holder.article.ArticleIncisionItemHolder
import ru.belrolia.reader5.settings.base.DialogExpandableBase

class IncisionExpandedBottomSheetDialog : DialogExpandableBase() {

    var holder: ArticleIncisionItemHolder? = null

    var incisionData: IncisionDataExpandEvent? = null

    /**
     * Before onCreateView the holder is null, so this only stores the data. If bind() has not come
     * first, nothing is bound when the view is created.
     */
    private fun doBind() {
        // Once both the event and the holder are present, the event's incision must be non-null.
        incisionData?.let { holder?.onBind(it.incision!!) }
    }

    fun bind(incisionData: IncisionDataExpandEvent) {
        this.incisionData = incisionData
        doBind()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState).let {
        val view = inflater.inflate(R.layout.bottom_sheet_incision_expanded, container, false)
        holder = ArticleIncisionItemHolder(view)
        doBind()
        view
    }

    override fun getPeekHeight() = context!!.resources.getDimensionPixelSize(R.dimen.bottom_dialog_incision_height)

    override fun theme(): Int = R.style.DimmedBottomSheetDialogStyle

    /**
     * The dialog's height wraps its content instead of using a fixed size.
     */
    override fun getDlgHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
}

package com

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the chat rows: the item bound last, the flags that force the next bind to redraw, and the
 * signed-in user's token.
 */
open class BaseViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var needsRebind = false
    var forceUpdate = false
    var comment: Any? = null

    fun getDrawable(context: Context, id: Int): Drawable? = ContextResources.getDrawable(context, id)

    fun getColor(context: Context, id: Int): Int = ContextResources.getColor(context, id)

    fun getAuthToken(): String? = UserSession.getLoginToken()

    fun isAuthorized(): Boolean = UserSession.getToken() != null
}

/*
 * Holder for a spacer row. Binding does nothing, and it accepts a null item.
 */
package ru.belrolia.reader5.holder.article

import android.view.View

import app.support.BaseViewHolder

import ru.belrolia.reader4.data.article.body.SpaceItem

class ArticleSpaceItemHolder(itemView: View) : BaseViewHolder(itemView) {

    fun onBind(item: SpaceItem?) {
    }

    override fun setupScheme() {

    }
}

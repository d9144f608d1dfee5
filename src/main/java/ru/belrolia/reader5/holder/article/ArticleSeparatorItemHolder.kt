/*
 * Holder for a separator row in an article body. Binding reads nothing from the item and only
 * reapplies the scheme.
 */
package ru.belrolia.reader5.holder.article

import android.view.View

import app.support.BaseViewHolder

import ru.belrolia.reader4.data.article.body.SeparatorItem

class ArticleSeparatorItemHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun setupScheme() {

    }

    fun onBind(pData: SeparatorItem) {
        setupScheme()
    }
}

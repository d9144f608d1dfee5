/*
 * Shows a body block's title in a list row: the TitleItem's title is set as the text, then the
 * scaled header_3 style is reapplied on every bind so font-size settings take effect.
 */
package ru.belrolia.reader5.holder.article

import android.view.View
import android.widget.TextView

import app.support.BaseViewHolder

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.data.article.body.TitleItem
import ru.belrolia.reader5.settings.applyScaledFont

class ArticleBlockTitleItemHolder(itemView: View) : BaseViewHolder(itemView) {
    private val blockTitle: TextView = itemView.findViewById(R.id.item_body_block_title_text_view)

    fun onBind(pData: TitleItem) {
        blockTitle.text = pData.title
        setupScheme()
    }

    override fun setupScheme() {
        blockTitle.applyScaledFont(R.style.header_3)
    }

}

/*
 * Shows an author's name in an article list row. A non-empty name is normalized by AppInfo,
 * formatted by TextFormatter and set as the text, and the scaled paragraph font is reapplied after
 * every bind.
 */
package ru.belrolia.reader5.holder.article

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import app.support.BaseViewHolder
import app.support.TextFormatter

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.data.article.Author
import ru.belrolia.reader4.util.AppInfo
import ru.belrolia.reader5.settings.applyScaledFont

class ArticleAuthorItemHolder(itemView: View) : BaseViewHolder(itemView) {
    private val authorsName: TextView = itemView.findViewById(R.id.item_article_author_value_text_view)

    init {
        // LinkMovementMethod makes any link spans in the set text respond to taps; without it, the
        // spans would draw but not react.
        authorsName.movementMethod = LinkMovementMethod.getInstance()
    }

    fun onBind(pData: Author) {
        val name = pData.getName()
        // TextUtils.isEmpty also covers a null name, and the text is cleared so a recycled row
        // does not keep the previous author.
        if (TextUtils.isEmpty(name)) {
            authorsName.text = ""
        } else {
            authorsName.setText(TextFormatter.format(AppInfo.normalize(name)))
        }

        setupScheme()
    }

    override fun setupScheme() {
        authorsName.applyScaledFont(R.style.paragraph_1_r)
    }

}

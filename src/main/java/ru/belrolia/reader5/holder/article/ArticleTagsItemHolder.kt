/*
 * Binds an article's tag list through the view binding, storing the bound item and passing it to
 * the tags view.
 */
package ru.belrolia.reader5.holder.article

import android.view.View

import app.support.BaseViewHolder
import app.support.TagsBinding

import ru.belrolia.reader4.data.article.body.TagsBodyItem

class ArticleTagsItemHolder(itemView: View) : BaseViewHolder(itemView) {

    private val binding: TagsBinding = TagsBinding.bind(itemView)

    init {
        // The tags title is hidden once, at construction, and no bind shows it again.
        binding.tagsTitle.visibility = View.GONE
    }

    override fun setupScheme() {

    }

    fun onBind(pData: TagsBodyItem) {
        mCurrentBodyItem = pData
        binding.tagsView.onBind(pData)
    }
}

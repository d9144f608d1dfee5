/*
 * Binds a publisher row: the binding is attached once to the item view, and each onBind call gives
 * it a fresh PublisherViewModel for the publisher.
 */
package ru.belrolia.inosmi.article.publisher

import android.view.View
import app.support.ArticleViewHolder
import app.support.PublisherItemBinding
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.Publisher

class PublisherViewHolder(itemView: View) : ArticleViewHolder(itemView) {

    val binding : PublisherItemBinding = PublisherItemBinding.bind(itemView)

    fun onBind(publisher: Publisher) {
        binding.model = PublisherViewModel(publisher,ReaderApp.getInstance())
    }
}

/*
 * A list row holder that passes a card block item and its click listener to an embedded cards
 * view, and resets that view when the row is recycled.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import app.support.ArticleViewHolder
import ru.belrolia.reader.R
import ru.belrolia.reader5.adapter.ArticleClickListener
import ru.belrolia.reader5.data.CardBlockItem
import ru.belrolia.reader5.ui.view.CardsBlockView

class CardsBlockHolder(itemView: View) : ArticleViewHolder(itemView) {

    private val cardsView: CardsBlockView =
        itemView.findViewById(R.id.item_news_cards_block_view) as CardsBlockView
    private var lastCount = -1

    init {
        // Storing the holder as a keyed tag lets code that has only the row View get this holder
        // back.
        itemView.setTag(ru.belrolia.inosmi.R.id.holder_list_tag_id, this)
    }

    fun onBind(pCardBlockItem: CardBlockItem, onClickListener: ArticleClickListener) {
        // Every bind is delegated to the cards view.
        cardsView.onBind(pCardBlockItem, onClickListener)
    }

    fun recycle() {
        cardsView.recycle()
        lastCount = -1
    }
}

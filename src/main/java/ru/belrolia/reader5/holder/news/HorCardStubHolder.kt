/*
 * Shows a placeholder card. onBind starts the image's frame animation when its drawable is an
 * AnimationDrawable and does nothing otherwise.
 */
package ru.belrolia.reader5.holder.news

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import app.support.ArticleViewHolder
import ru.belrolia.inosmi.R

class HorCardStubHolder(itemView: View, val isSmall: Boolean): ArticleViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById<View>(R.id.stub_image_view) as ImageView

    fun onBind() {
        val animationDrawable = imageView.drawable as? AnimationDrawable
        animationDrawable?.start()
    }
}

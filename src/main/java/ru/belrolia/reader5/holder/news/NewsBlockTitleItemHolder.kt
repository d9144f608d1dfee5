/*
 * Shows a bold heading between list blocks: onBind puts the item's title into the text view and
 * applies the scaled block-title style. The companion offers the same tablet width helper as the
 * small article holder.
 */
package ru.belrolia.reader5.holder.news

import android.view.View

import com.BaseHolder
import com.DeviceTypeUtils
import com.ResourceIds
import com.ScreenMetrics
import com.StyleIds

import ru.belrolia.inosmi.ui.view.BoldTextView
import ru.belrolia.reader4.data.article.NewsBlockTitleItem
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class NewsBlockTitleItemHolder (itemView : View) : BaseHolder(itemView) {


    /*
     Base members
    */

    val blockTitle = itemView.findViewById(ResourceIds.item_body_block_title_text_view_best) as BoldTextView

    /*
       Constants
    */

    companion object {

        const val MARGIN_TABLET = 100

        /**
         * Acts only on tablets with a positive list width, and subtracts 200dp in pixels.
         * Example: 1600 px with 200dp = 400 px at density 2 gives 1200.
         */
        fun setupLayoutParamsForItemTabletList(pItemView: View, pRecyclerViewWidth: Int) {
            if (DeviceTypeUtils.isTablet()) {
                if (pRecyclerViewWidth > 0) {
                    val colWidth = (pRecyclerViewWidth - ScreenMetrics.toPixels(pItemView.context, 200f).toInt())

                    // The params are reassigned after the edit so the new width is applied on the
                    // next layout.
                    val params = pItemView.layoutParams
                    params.width = colWidth
                    pItemView.layoutParams = params
                }
            }
        }
    }



    /*
        Article apply methods
     */

    fun onBind(pData: NewsBlockTitleItem) {
        blockTitle.text = pData.title
        blockTitle.applyScaledFont(StyleIds.news_item_block_title)
    }
}

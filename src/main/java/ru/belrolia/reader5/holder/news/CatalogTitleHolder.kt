/*
 * Shows a catalog section title in bold with a scaled font, and provides a static helper that, on
 * tablets only, shrinks the item view's width by 100 dp per side.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import com.BaseHolder
import com.DeviceTypeUtils
import com.DimensionHelper
import com.FontRes
import com.ResourceIds
import ru.belrolia.inosmi.ui.view.BoldTextView
import ru.belrolia.reader5.data.catalog.CatalogTitleItem
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class CatalogTitleHolder(itemView: View) : BaseHolder(itemView) {
    val titleView: BoldTextView = itemView.findViewById(ResourceIds.catalog_title_item_view)

    fun onBind(pCatalogTitleItem: CatalogTitleItem) {
        titleView.text = pCatalogTitleItem.title
        applyScaledFont(titleView, FontRes.catalog_inosmi_title_item_title)
    }

    companion object {
        const val MARGIN_TABLET = 100

        fun setupLayoutParamsForItemTabletList(pItemView: View, pScreenWidth: Int) {
            if (!DeviceTypeUtils.isTablet()) {
                return
            }

            // For example, if 200 dp converts to 400 px, a 1280 px screen yields 880 px. The
            // existing params, of any type, are edited in place and set back so the view lays out
            // again.
            val wInPixels = pScreenWidth - DimensionHelper
                .dpToPx(pItemView.context, (MARGIN_TABLET * 2).toFloat()).toInt()

            val layoutParams = pItemView.layoutParams
            layoutParams.width = wInPixels
            pItemView.layoutParams = layoutParams
        }
    }
}

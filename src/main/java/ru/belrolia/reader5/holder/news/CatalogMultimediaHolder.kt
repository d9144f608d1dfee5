/*
 * Fills a multimedia catalog card with one single-line, tappable text row per feed of a
 * CatalogMultimediaItem. It also offers a static helper that narrows and centers the card on
 * tablets. onBind clears the left column and rebuilds it on every call, so a recycled holder never
 * keeps rows from an earlier item. Each row carries its feed id as a view tag and shares the one
 * click listener passed in. The tablet helper does not depend on binding, but it needs the item
 * view to already hold RelativeLayout.LayoutParams.
 */
package ru.belrolia.reader5.holder.news

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.BaseHolder
import com.ColorResources2
import com.ContextResources
import com.DeviceTypeUtils
import com.DensityUtils
import com.DimensionHelper
import com.FontRes
import com.ResourceIds
import ru.belrolia.inosmi.ui.view.MediumTextView
import ru.belrolia.reader5.data.catalog.CatalogMultimediaItem
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

open class CatalogMultimediaHolder(itemView: View) : BaseHolder(itemView) {
    val mainLayout: RelativeLayout = itemView.findViewById(ResourceIds.multimedia_item_layout)

    val leftColumn: LinearLayout =
        itemView.findViewById(ResourceIds.multimedia_item_left_column)

    private var mScreenWidth = 0

    fun onBind(pCatalogMultimediaItem: CatalogMultimediaItem, pFeedOnClickListener: View.OnClickListener) {
        // Holders are reused, so rows from the previous bind are removed first; a null or empty
        // feed list leaves the column empty.
        leftColumn.removeAllViews()

        // The gap is in dp and becomes pixels per row through dpToPx, truncated by toInt.
        val coeff = 10f
        pCatalogMultimediaItem.feeds?.takeIf { it.isNotEmpty() }?.let { feeds ->
            feeds.forEach { feed ->
                val contentTextView =
                    MediumTextView(itemView.context).apply {
                        setTextColor(
                            ContextResources.getColor(
                                itemView.context,
                                ColorResources2.label_primary
                            )
                        )

                        // Every row gets the same listener, so the feed id stored under this key
                        // is what the clicked view exposes to tell rows apart.
                        setTag(ResourceIds.catalog_item_tag_feed_id, feed.feedId)
                        text = feed.name
                        isSingleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                        if (DeviceTypeUtils.isTablet())
                            applyScaledFont(this, FontRes.catalog_rubric_multimedia_item_title_tablet)
                        else
                            applyScaledFont(this, FontRes.catalog_rubric_multimedia_item_title)

                        setOnClickListener(pFeedOnClickListener)
                    }

                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )

                val margin = DimensionHelper.dpToPx(itemView.context, coeff).toInt()

                // On phones the 10 dp gap is an outer margin; on other devices it is inner
                // padding, so there the gap is part of the row's touch area.
                if (DensityUtils.isPhone()) {
                    params.setMargins(0, margin, 0, margin)
                } else {
                    contentTextView.setPadding(0, margin, 0, margin)
                }

                contentTextView.layoutParams = params

                leftColumn.addView(contentTextView)
            }

            return
        }
    }

    companion object {
        const val MARGIN_TABLET = 148

        fun setupLayoutParamsForItemTabletList(pItemView: View, pScreenWidth: Int) {
            if (!DeviceTypeUtils.isTablet()) {
                return
            }

            // Width is the screen width minus 148 dp on each side; for example, if dpToPx turns
            // 296 dp into 592 px, a 1536 px screen gives 944 px.
            val wInPixels = pScreenWidth - DimensionHelper.dpToPx(
                pItemView.context,
                (MARGIN_TABLET * 2).toFloat()
            ).toInt()

            // The cast throws if the item view's params are null or not
            // RelativeLayout.LayoutParams. CENTER_HORIZONTAL keeps the narrowed card in the
            // middle, and assigning the params back makes the view lay out again.
            pItemView.layoutParams = (pItemView.layoutParams as RelativeLayout.LayoutParams).apply {
                this.width = wInPixels
                addRule(RelativeLayout.CENTER_HORIZONTAL, 1)
            }
        }
    }

    open fun setScreenWidth(screenWidth: Int) {
        mScreenWidth = screenWidth
    }
}

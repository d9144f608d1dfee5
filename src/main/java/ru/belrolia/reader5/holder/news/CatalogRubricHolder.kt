/*
 * Fills a rubric catalog card with one single-line text row per feed of a CatalogRubricItem, each
 * tagged with its feed id and wired to one shared click listener. It also offers a static helper
 * that narrows and centers the card on tablets. onBind empties the left column before adding rows,
 * so rebinding a reused holder replaces the rows instead of appending to them. The tablet helper
 * runs apart from binding and expects the item view to already have RelativeLayout.LayoutParams.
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
import ru.belrolia.reader5.data.catalog.CatalogRubricItem
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class CatalogRubricHolder(itemView: View) : BaseHolder(itemView) {
    val mainLayout: RelativeLayout = itemView.findViewById(ResourceIds.rubric_item_layout)

    val leftColumn: LinearLayout =
        itemView.findViewById(ResourceIds.rubric_item_left_column)

    private var mScreenWidth = 0

    fun onBind(pCatalogRubricItem: CatalogRubricItem, pFeedOnClickListener: View.OnClickListener) {
        // Clears rows from the item this holder showed before; when feeds is null or empty,
        // nothing is added afterwards.
        leftColumn.removeAllViews()

        val coeff = 10f
        pCatalogRubricItem.feeds?.takeIf { it.isNotEmpty() }?.let { feeds ->
            feeds.forEach { feed ->
                val contentTextView =
                    MediumTextView(itemView.context).apply {
                        setTextColor(
                            ContextResources.getColor(
                                itemView.context,
                                ColorResources2.label_primary
                            )
                        )

                        // All rows share one listener, so the feed id tagged here is how the
                        // clicked row can be identified.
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

                // 10 dp converted to pixels and truncated, used above and below each row.
                val margin = DimensionHelper.dpToPx(itemView.context, coeff).toInt()

                // Phones space rows with outer margins; other devices use inner padding, which
                // puts the spacing inside each row's clickable area.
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

            // For example, with 296 dp converted to 592 px, a 1536 px wide screen leaves a 944 px
            // card, 148 dp narrower on each side.
            val wInPixels = pScreenWidth - DimensionHelper.dpToPx(
                pItemView.context,
                (MARGIN_TABLET * 2).toFloat()
            ).toInt()

            // The cast fails if the view's params are null or of another type. The horizontal
            // centering rule splits the freed space evenly, and reassignment triggers a relayout.
            pItemView.layoutParams = (pItemView.layoutParams as RelativeLayout.LayoutParams).apply {
                this.width = wInPixels
                addRule(RelativeLayout.CENTER_HORIZONTAL, 1)
            }
        }
    }

    fun setScreenWidth(screenWidth: Int) {
        mScreenWidth = screenWidth
    }
}

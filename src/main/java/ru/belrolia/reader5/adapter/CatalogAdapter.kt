/*
 * Feeds a RecyclerView catalog whose items declare a numeric type that picks the holder layout: 1
 * rubric, 2 multimedia, 3 radio, 4 title, 5 search-and-favorites buttons, and an empty view for
 * anything else. Binding dispatches on the item's class and casts the holder to match. Before
 * binding, rubric, multimedia, title and radio holders get their tablet layout params from the
 * screen's shorter side, which init measures once. setCatalogItems replaces the whole list, and
 * onViewRecycled lets radio holders release their state.
 */
package ru.belrolia.reader5.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.EmptyHolder
import com.LayoutIds
import kotlin.math.absoluteValue
import ru.belrolia.inosmi.catalog.search.view.CatalogSearchAndFavoritesHolder
import ru.belrolia.inosmi.catalog.search.view.CatalogSearchAndFavoritesItem
import ru.belrolia.reader5.data.catalog.CatalogMultimediaItem
import ru.belrolia.reader5.data.catalog.CatalogRadioItem
import ru.belrolia.reader5.data.catalog.CatalogRubricItem
import ru.belrolia.reader5.data.catalog.CatalogTitleItem
import ru.belrolia.reader5.data.catalog.ICatalogItem
import ru.belrolia.reader5.holder.news.CatalogMultimediaHolder
import ru.belrolia.reader5.holder.news.CatalogRadioHolder
import ru.belrolia.reader5.holder.news.CatalogRubricHolder
import ru.belrolia.reader5.holder.news.CatalogTitleHolder

/**
 * context must be an Activity for the screen measurement; otherwise the exception is swallowed and
 * the width stays 0. feedOnClickListener is handed to rubric, multimedia and radio holders.
 */
class CatalogAdapter (
    val context: Context,
    val feedOnClickListener: View.OnClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable; changes made directly to it need a notify call from the caller before
     * the list shows them.
     */
    val items = ArrayList<ICatalogItem>()
    private var mScreenWidth = 0

    /**
     * getRealSize gives the full display in pixels, and taking the smaller side gives the same
     * value in either orientation, e.g. 1080x2340 or 2340x1080 both give 1080. If the display is
     * null, the Point stays 0,0 and the width is 0.
     */
    init {
        try {
            val display = (context as Activity).windowManager.defaultDisplay

            val size = Point()
            if (display != null) {
                display.getRealSize(size)
            }

            val width = size.x
            val height = size.y

            mScreenWidth = if (width < height) width else height
        } catch (e: Exception) {
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Positions past the end fall back to the base id. Otherwise the item's hash becomes a
     * non-negative Long, e.g. a hash of -5 gives id 5, so equal items share an id.
     */
    override fun getItemId(position: Int): Long {
        return if (items.size <= position) {
            super.getItemId(position)
        } else {
            items[position].hashCode().toLong().absoluteValue
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The value must be one of the numbers in onCreateViewHolder, or the item gets an
        // EmptyHolder.
        return items[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_catalog_rubric, parent, false)

                CatalogRubricHolder(view)
            }
            2 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_catalog_multimedia, parent, false)

                CatalogMultimediaHolder(
                    view
                )
            }
            3 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_catalog_radio, parent, false)

                CatalogRadioHolder(view)
            }
            4 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_catalog_title, parent, false)

                CatalogTitleHolder(view)
            }
            5 -> {
                val searchAndFavoritesView = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.inosmi_layout_catalog_search_and_favorites_btns, parent, false)

                CatalogSearchAndFavoritesHolder(searchAndFavoritesView)
            }
            else -> EmptyHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch uses the item's class, not its view type. If the type number and class
        // disagree, the holder check fails and nothing is bound.
        when (val catalogItem = items[position]) {
            is CatalogSearchAndFavoritesItem -> {
                if (holder is CatalogSearchAndFavoritesHolder) {
                    holder.onBind()
                }
            }
            is CatalogTitleItem -> {
                if (holder is CatalogTitleHolder) {
                    CatalogTitleHolder.setupLayoutParamsForItemTabletList(
                        holder.titleView,
                        mScreenWidth
                    )
                    holder.onBind(catalogItem)
                }
            }
            is CatalogRubricItem -> {
                if (holder is CatalogRubricHolder) {
                    CatalogRubricHolder.setupLayoutParamsForItemTabletList(
                        holder.leftColumn,
                        mScreenWidth
                    )
                    holder.setScreenWidth(mScreenWidth)

                    holder.onBind(catalogItem, feedOnClickListener)
                }
            }
            is CatalogMultimediaItem -> {
                if (holder is CatalogMultimediaHolder) {
                    CatalogMultimediaHolder.setupLayoutParamsForItemTabletList(
                        holder.leftColumn,
                        mScreenWidth
                    )
                    holder.setScreenWidth(mScreenWidth)

                    holder.onBind(catalogItem, feedOnClickListener)
                }
            }
            is CatalogRadioItem -> {
                if (holder is CatalogRadioHolder) {
                    // Radio holders get layout params but, unlike rubric and multimedia, no screen
                    // width setter.
                    CatalogRadioHolder.setupLayoutParamsForItemTabletList(holder.mainLayout, mScreenWidth)

                    holder.onBind(catalogItem, feedOnClickListener)
                }
            }
        }
    }

    /**
     * Only radio holders need cleanup when their view is recycled; the other holders are left as
     * they are.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is CatalogRadioHolder) {
            holder.recycle()
        }
    }

    /**
     * The caller's list is copied into items, so later changes to it do not reach the adapter;
     * notifyDataSetChanged redraws every row.
     */
    fun setCatalogItems(catalogItems: List<ICatalogItem>) {
        items.clear()
        items.addAll(catalogItems)
        notifyDataSetChanged()
    }
}

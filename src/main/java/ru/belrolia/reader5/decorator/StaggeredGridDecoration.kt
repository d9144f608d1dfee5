/*
 * Places items in a staggered grid by setting margins directly on each child's layout params, so
 * the offset rect stays zero. While offsets are computed, it also passes the item's column to
 * updateColors on vertical card holders. The holder is read from a view tag first; when there is
 * no tag, the holder found by adapter position is used. Ad big-card holders found through the tag
 * get no margins at all.
 */
package ru.belrolia.reader5.decorator

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.DensityUtils
import com.ResourceIds
import ru.belrolia.reader5.holder.VerCardHolder
import ru.belrolia.reader5.holder.news.AdsBigCardHolder

/**
 * StaggeredGridDecoration
 * Декоратор, который позволяет устанавливать маргин itemView
 * в разнесённой сетке
 * */
class StaggeredGridDecoration(
    val marginDp: Int,
) : BaseDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val column = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
        val holder = parent.findViewHolderForAdapterPosition(position)

        // get holder tag from itemView
        val tag = view.getTag(ResourceIds.holder_list_tag_id)

        var topMargin = 0

        // если tag не установлен, используется holder по адаптерной позиции
        if (tag != null) {
            // Only the tag is checked for AdsBigCardHolder, so an ad holder without a tag still
            // gets margins.
            if (tag is VerCardHolder) {
                tag.updateColors(column)
            } else if (tag is AdsBigCardHolder) {
                // рекламным карточкам отступы не задаём
                return
            }
        } else if (holder is VerCardHolder) {
            holder.updateColors(column)
        }

        // устанавливаем отступы itemView
        val spacing = DensityUtils.dpToPx(parent.context, marginDp / 2f).toInt()
        // Positions 0 and 1 also get a top margin of half marginDp; for example, marginDp 16 gives
        // 8dp on top and 8dp below.
        if (position < 2) {
            topMargin = DensityUtils.dpToPx(parent.context, marginDp / 2f).toInt()
        }

        // Column 0 gets the full marginDp on its left and none on its right.
        if (column == 0) {
            setMargins(
                view,
                DensityUtils.dpToPx(parent.context, marginDp.toFloat()).toInt(),
                0,
                topMargin,
                spacing
            )
        } else {
            // Any other column gets the full margin on its right instead.
            setMargins(
                view,
                0,
                DensityUtils.dpToPx(parent.context, marginDp.toFloat()).toInt(),
                topMargin,
                spacing
            )
        }
    }

}

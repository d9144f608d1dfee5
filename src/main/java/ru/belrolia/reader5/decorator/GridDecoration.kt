/*
 * Sets horizontal offsets for a grid of news items, but only for a fixed set of view types. The
 * offsets depend on the item's span column and on the column count given at construction. All
 * other view types keep the zero offsets set by the base call, and vertical offsets are never set.
 */
package ru.belrolia.reader5.decorator

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.DimensionHelper
import ru.belrolia.reader5.adapter.NewsAdapter

/**
 * GridDecoration
 * Декоратор, который позволяет устанавливать отступы itemView
 * в сетке
 * */
class GridDecoration(private val columnCount: Int, private val newsAdapter: NewsAdapter) : BaseDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // spanIndex is the item's column within its row, counted from 0.
        val column = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
        newsAdapter.getItem(position)
        val itemViewType = newsAdapter.getItemViewType(position)
        val spacing = DimensionHelper.dpToPx(view.context, 2f)

        // With three columns and spacing of 4px, spacingSum is 12 and leftSpacing is 6.
        val spacingSum = spacing * columnCount

        // calculate spacing per column
        var leftSpacing = (spacingSum / 2f).toInt()

        /**
         * устанавливаем отступы только элементам, которые попадают
         * под константу itemViewType
         */
        if (itemViewType == 10 ||
            itemViewType == 15 ||
            itemViewType == 40 ||
            itemViewType == 50 ||
            itemViewType == 60 ||
            itemViewType == 70
        ) {
            var rightSpacing = 0
            // Column 0 keeps a left offset of leftSpacing and no right offset, for example 6 and
            // 0.
            if (column != 0) {
                if (column == columnCount - 1) {
                    // For the last of three columns, right is 12 - 6 = 6 and left is -4, so its
                    // left edge overlaps the previous item.
                    rightSpacing = (spacingSum - leftSpacing).toInt()
                    leftSpacing = -spacing.toInt()
                } else if (column != 2) {
                    // A middle column that is neither last nor index 2 gets no horizontal offset.
                    leftSpacing = 0
                } else {
                    leftSpacing = -spacing.toInt()
                }
            }

            outRect.left = leftSpacing
            outRect.right = rightSpacing
        }
    }
}

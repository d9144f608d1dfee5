package ru.belrolia.reader5.util

import androidx.recyclerview.widget.RecyclerView

/** A screen part whose article list a bottom sheet scrolls with: the list, the article's type and its scrolling. */
interface BottomSheetListProvider {
    fun articleListView(): RecyclerView

    fun articleType(): String?

    fun setupScrollProperly()

    fun removeScroll()
}

package ru.belrolia.reader5.util

import androidx.recyclerview.widget.RecyclerView

/** Row holders kept for reuse by view type between card blocks of the main screen. */
object NewsHolderStorage {
    private val holders = HashMap<Int, ArrayList<RecyclerView.ViewHolder>>()

    @JvmStatic
    fun clear() {
        holders.clear()
    }
}

package ru.belrolia.reader5.listener

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ru.belrolia.reader4.event.ChatRoomListItemSwiped

/**
 * Swipe callback for the chat room list: a swiped row is reported as a ChatRoomListItemSwiped event
 * (the list opens the room's article and puts the row back).
 */
class ChatRoomItemTouchHelperCallback(
    dragDirs: Int,
    swipeDirs: Int,
    var adapter: RecyclerView.Adapter<*>?
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        ChatRoomListItemSwiped(viewHolder).post()
    }
}

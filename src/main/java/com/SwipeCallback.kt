package com

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.event.comments.ReplyCommentResult

/**
 * Swipe callback for the chat's comments: a swiped comment is answered (ReplyCommentResult) and its
 * row put back; the "load more" row does not swipe.
 */
class SwipeCallback(
    dragDirs: Int,
    swipeDirs: Int,
    private val adapter: CommentsAdapter
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is CommentViewHolder) super.getSwipeDirs(recyclerView, viewHolder) else 0

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val item = adapter.getItem(position)
        adapter.notifyItemChanged(position)
        if (item is Comment) {
            ReplyCommentResult(item).post()
        }
    }
}

package ru.belrolia.reader4.event;

import androidx.recyclerview.widget.RecyclerView;

/** A chat room row was swiped. */
public class ChatRoomListItemSwiped extends BaseEvent {
    private final RecyclerView.ViewHolder viewHolder;

    public ChatRoomListItemSwiped(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }
}

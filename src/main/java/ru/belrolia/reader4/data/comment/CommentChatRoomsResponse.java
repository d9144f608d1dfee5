package ru.belrolia.reader4.data.comment;

import java.util.List;

/** The chat rooms the server lists. */
public class CommentChatRoomsResponse {
    private List<CommentChatRoomResponse> rooms;

    public List<CommentChatRoomResponse> getRooms() {
        return rooms;
    }
}

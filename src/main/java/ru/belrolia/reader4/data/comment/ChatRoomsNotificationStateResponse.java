package ru.belrolia.reader4.data.comment;

import java.util.ArrayList;
import java.util.List;

/** Chat notification states: on or off as a whole, and per room. */
public class ChatRoomsNotificationStateResponse {
    private final boolean active;
    private final List<ChatRoomNotificationsState> roomStates;

    public ChatRoomsNotificationStateResponse(boolean active, List<ChatRoomNotificationsState> roomStates) {
        this.active = active;
        this.roomStates = roomStates == null ? new ArrayList<>() : roomStates;
    }

    public boolean isActive() {
        return active;
    }

    public List<ChatRoomNotificationsState> getRoomStates() {
        return roomStates;
    }
}

package ru.belrolia.reader4.event;

/** Asks the chat rooms screen to close. */
public class CloseChatRooms extends BaseEvent {
    public CloseChatRooms() {
    }
}

package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.comment.BlockedUsers;

/** The users this user blocked came back from the server. */
public class CommentBlockedUsersResult extends BaseEvent {
    private final boolean successful;
    private final BlockedUsers usersResponse;

    public CommentBlockedUsersResult(boolean successful, BlockedUsers usersResponse) {
        this.successful = successful;
        this.usersResponse = usersResponse;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public BlockedUsers getUsersResponse() {
        return usersResponse;
    }
}

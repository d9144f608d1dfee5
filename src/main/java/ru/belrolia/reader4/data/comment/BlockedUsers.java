package ru.belrolia.reader4.data.comment;

import java.util.ArrayList;
import java.util.List;

/** The users this user blocked in the chat. */
public class BlockedUsers {
    private List<BlockedUser> users;

    public List<BlockedUser> getUsers() {
        return users == null ? new ArrayList<>() : users;
    }

    /** One blocked user. */
    public static class BlockedUser {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}

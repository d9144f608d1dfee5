package ru.belrolia.reader4.data.comment;

/** A chat message as the live chat and the message list send it (Gson, field names as in the JSON). */
public class ChatComment {
    private String type;
    private String id;
    private String messageId;
    private String articleId;
    private ChatDate date;
    private String userId;
    private String nickname;
    private String avatar;
    private ChatParent parent;
    private String body;
    private String parentId;
    private ChatCommentEmotion emotions;

    public ChatComment(String type, String id, String messageId, String articleId, ChatDate date, String userId,
                       String nickname, String avatar, ChatParent parent, String body, String parentId,
                       ChatCommentEmotion emotions) {
        this.type = type;
        this.id = id;
        this.messageId = messageId;
        this.articleId = articleId;
        this.date = date;
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.parent = parent;
        this.body = body;
        this.parentId = parentId;
        this.emotions = emotions;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getArticleId() {
        return articleId;
    }

    public ChatDate getDate() {
        return date;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public ChatParent getParent() {
        return parent;
    }

    public String getBody() {
        return body;
    }

    public String getParentId() {
        return parentId;
    }

    public ChatCommentEmotion getEmotions() {
        return emotions;
    }

    /** A time as seconds and microseconds. */
    public static class ChatDate {
        private long sec;
        private long usec;

        public long getSec() {
            return sec;
        }

        public long getUsec() {
            return usec;
        }
    }

    /** The message a chat message answers. */
    public static class ChatParent {
        private String userId;
        private String nickname;
        private String avatar;
        private String body;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBody() {
            return body;
        }
    }
}

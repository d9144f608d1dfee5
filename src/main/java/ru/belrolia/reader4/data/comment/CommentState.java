package ru.belrolia.reader4.data.comment;

/** Where a comment stands: being sent, sent, failed, held for moderation, complained about, blocked. */
public enum CommentState {
    SENDING, SEND_OK, SEND_ERROR, SEND_MODERATION, COMMENT_COMPLAIN, COMMENT_BLOCK, COMMENT_BLOCK_USER
}

package ru.belrolia.reader5.dialog

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.event.CommentBlockUser

/** The sheet of a comment whose author the user has blocked: reply, or unblock the author. */
class ChatCommentsBottomSheetDialogBlockedUser : ChatCommentsBlockedSheet(R.layout.fragment_chat_comments_dialog_blocked_user) {
    override fun unblock() = CommentBlockUser(false, mArticleIssuer!!, mArticleId!!, mComment!!.user.id).post()
}

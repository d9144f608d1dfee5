package ru.belrolia.reader5.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.event.CommentBlockContent
import ru.belrolia.reader4.event.comments.ReplyCommentResult
import ru.belrolia.reader5.settings.base.DialogSettingsBase

/** The sheet of a blocked comment or of a blocked comment's author: reply, or unblock. */
abstract class ChatCommentsBlockedSheet(private val layoutId: Int) : DialogSettingsBase() {
    protected var mArticleIssuer: String? = null
    protected var mArticleId: String? = null
    protected var mComment: Comment? = null

    /** Posts the unblock request of what this sheet is about. */
    protected abstract fun unblock()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mComment == null || mArticleIssuer == null || mArticleId == null) {
            // Recreated by the system without the data passed to show(): nothing to act on.
            dismiss()
            return
        }
        requireView().findViewById<LinearLayout>(ru.belrolia.reader.R.id.firstButton).setOnClickListener {
            ReplyCommentResult(mComment).post()
            dismiss()
        }
        requireView().findViewById<LinearLayout>(ru.belrolia.reader.R.id.secondButton).setOnClickListener {
            dismiss()
            unblock()
        }
    }

    fun show(fm: FragmentManager, pComment: Comment, pArticleIssuer: String, pArticleId: String, tag: String?) {
        super.show(fm, tag)
        mComment = pComment
        mArticleIssuer = pArticleIssuer
        mArticleId = pArticleId
    }

    override fun getPeekHeight() =
            requireContext().resources.getDimensionPixelSize(R.dimen.bottom_dialog_signin_signup_height)
}

/** The sheet of a comment the user has blocked: reply, or unblock the comment. */
class ChatCommentsBottomSheetDialogBlocked : ChatCommentsBlockedSheet(R.layout.fragment_chat_comments_dialog_blocked) {
    override fun unblock() = CommentBlockContent(false, mArticleIssuer!!, mArticleId!!, mComment!!.id).post()
}

/*
 * Shows a bottom sheet of actions for one comment. The first button resends the comment or replies
 * to it, and the second deletes it after a confirming second tap. A comment in SEND_ERROR state is
 * resent by posting ResendCommentResult with its body; any other comment gets ReplyCommentResult.
 * Deletion needs a stored token. A comment that failed to send is removed by posting
 * DeleteCommentResult directly, while any other is deleted by CommentDeleteTaskInosmi. The comment
 * and article data arrive only through show(), which sets them after the transaction is committed
 * and before the view exists.
 */
package ru.belrolia.reader5.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import app.support.DisplayUtils
import ru.belrolia.reader.R
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.data.comment.CommentState
import ru.belrolia.reader4.event.comments.DeleteCommentResult
import ru.belrolia.reader4.event.comments.ReplyCommentResult
import ru.belrolia.reader4.event.comments.ResendCommentResult
import ru.belrolia.reader4.event.comments.ShowHideProgressCommentsList
import ru.belrolia.reader5.asynctask.CommentDeleteTaskInosmi
import ru.belrolia.reader5.settings.base.DialogSettingsBase
import ru.belrolia.reader5.ui.view.ReaderImageView
import ru.belrolia.reader5.ui.view.RegTextView
import app.support.TokenStore

class ChatCommentsBottomSheetDialogOwn : DialogSettingsBase() {
    private var mArticleIssuer: String? = null
    private var mArticleId: String? = null

    companion object {
        val TAG = "ChatCommentsBottomSheetDialog"
    }

    private var mComment: Comment? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState).let {
        // The layout comes from the inosmi R, while the view ids below come from
        // ru.belrolia.reader.R, so this layout must declare those ids.
        inflater.inflate(ru.belrolia.inosmi.R.layout.fragment_chat_comments_dialog_own, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mComment == null) {
            // Recreated by the system without the data passed to show(): nothing to act on.
            dismiss()
            return
        }
        // A comment that failed to send offers resend instead of reply.
        if (mComment!!.state == CommentState.SEND_ERROR) {
            requireView().findViewById<RegTextView>(R.id.firstTextView).text =
                    resources.getText(ru.belrolia.inosmi.R.string.chat_resend_text)
            requireView().findViewById<ReaderImageView>(R.id.firstImageView)
                    .setImageResource(ru.belrolia.inosmi.R.drawable.ic_chat_sending_redo)
        } else {
            requireView().findViewById<RegTextView>(R.id.firstTextView).text =
                    resources.getText(ru.belrolia.inosmi.R.string.comments_reply_text)
        }
        requireView().findViewById<LinearLayout>(R.id.firstButton).setOnClickListener {
            if (mComment!!.state == CommentState.SEND_ERROR) {
                ResendCommentResult(mComment!!.body).post()
            } else {
                ReplyCommentResult(mComment).post()
            }
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.secondButton).setOnClickListener {
            deleteComment()
        }
    }

    fun show(
            fm: FragmentManager,
            pComment: Comment,
            pArticleIssuer: String,
            pArticleId: String,
            tag: String?
    ) {
        // Setting the fields after super.show() works because the fragment's view is created
        // later, when the committed transaction runs.
        super.show(fm, tag)
        mComment = pComment
        mArticleIssuer = pArticleIssuer
        mArticleId = pArticleId
    }

    private fun deleteComment() {
        // With no token, a tap does nothing at all: there is no confirmation step and the sheet
        // stays open.
        val auth = TokenStore.getToken()
        if (auth.isNullOrEmpty()) {
            return
        }

        // The first tap turns the button into a confirmation, the second one deletes.
        if (requireView().findViewById<ReaderImageView>(R.id.secondImageView).visibility == View.VISIBLE) {
            requireView().findViewById<ReaderImageView>(R.id.secondImageView).visibility = View.GONE
            requireView().findViewById<RegTextView>(R.id.secondTextView).text =
                    resources.getString(ru.belrolia.inosmi.R.string.comment_delete_confirm)
            // On the confirmation step the text gets a left margin of 25 dp converted to pixels,
            // keeps its top and bottom margins and has its right margin set to zero.
            val params = requireView().findViewById<RegTextView>(R.id.secondTextView).layoutParams as LinearLayout.LayoutParams
            params.setMargins(
                    DisplayUtils.dpToPx(25),
                    params.topMargin,
                    0,
                    params.bottomMargin
            )
            requireView().findViewById<RegTextView>(R.id.secondTextView).layoutParams = params
            return
        } else {
            // Second tap: the icon is already GONE, so the sheet closes and the deletion below
            // runs.
            dismiss()
        }

        // For a comment that failed to send, no task runs; DeleteCommentResult is posted directly
        // with true, the id, the body, 0 and an empty string.
        if (mComment!!.state == CommentState.SEND_ERROR) {
            DeleteCommentResult(
                    true,
                    mComment!!.id,
                    mComment!!.body,
                    0,
                    ""
            ).post()
            dismiss()
        } else {
            // Progress is shown on the comments list before the task starts. The task gets the
            // token, article id, comment id and body, and the body must be non-null here.
            ShowHideProgressCommentsList(true).post()
            CommentDeleteTaskInosmi(
                    auth,
                    mArticleId!!,
                    mComment!!.id,
                    mComment!!.body!!
            ).executeOnThreadCustomExecutor("")
        }
    }

    /**
     * Peek height is read from a dimension resource of the inosmi R, separate from the one the
     * other comment sheet uses.
     */
    override fun getPeekHeight() =
            requireContext().resources.getDimensionPixelSize(ru.belrolia.inosmi.R.dimen.bottom_dialog_comments_own_height)
}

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

/** The sheet of a comment the user has blocked: reply, or unblock the comment. */
class ChatCommentsBottomSheetDialogBlocked : DialogSettingsBase() {
    private var mArticleIssuer: String? = null
    private var mArticleId: String? = null
    private var mComment: Comment? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_chat_comments_dialog_blocked, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(ru.belrolia.reader.R.id.firstButton).setOnClickListener {
            ReplyCommentResult(mComment).post()
            dismiss()
        }
        requireView().findViewById<LinearLayout>(ru.belrolia.reader.R.id.secondButton).setOnClickListener {
            dismiss()
            CommentBlockContent(false, mArticleIssuer!!, mArticleId!!, mComment!!.id).post()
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

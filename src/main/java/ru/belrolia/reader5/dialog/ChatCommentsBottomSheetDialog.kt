/*
 * Shows a bottom sheet with two actions for one comment and turns a tap into an event posted for
 * other code to handle. The first button posts ReplyCommentResult with the comment. The second
 * posts CommentComplain with the comment's id. Both close the sheet. The comment reaches the sheet
 * only through the show() overload here, so the inherited show leaves mComment null and the sheet
 * dismisses itself.
 */
package ru.belrolia.reader5.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.event.CommentComplain
import ru.belrolia.reader4.event.comments.ReplyCommentResult
import ru.belrolia.reader5.settings.base.DialogSettingsBase

class ChatCommentsBottomSheetDialog : DialogSettingsBase() {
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
        // The view built by the base class is discarded; the sheet's content is this layout,
        // inflated without attaching it to the container.
        inflater.inflate(R.layout.fragment_chat_comments_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mComment == null) {
            // Recreated by the system without the data passed to show(): nothing to act on.
            dismiss()
            return
        }

        // These ids come from ru.belrolia.reader.R, so the inosmi layout must declare the same ids.
        requireView().findViewById<LinearLayout>(ru.belrolia.reader.R.id.firstButton).setOnClickListener {
            ReplyCommentResult(mComment).post()
            dismiss()
        }

        requireView().findViewById<LinearLayout>(ru.belrolia.reader.R.id.secondButton).setOnClickListener {
            complainComment()
        }
    }

    fun show(
            fm: FragmentManager,
            pComment: Comment,
            pArticleIssuer: String,
            pArticleId: String,
            tag: String?
    ) {
        // The fields are set after super.show(), which only commits a fragment transaction; the
        // view is created later, so onViewCreated still finds them.
        super.show(fm, tag)
        mComment = pComment
        mArticleIssuer = pArticleIssuer
        mArticleId = pArticleId
    }

    /**
     * mComment is set through show(); a sheet recreated without it is dismissed before any tap.
     */
    private fun complainComment() {
        dismiss()
        CommentComplain(mComment!!.id).post()
    }

    /**
     * The height passed to the base class comes from a dimension resource rather than from the
     * measured content.
     */
    override fun getPeekHeight() =
            requireContext().resources.getDimensionPixelSize(R.dimen.bottom_dialog_signin_signup_height)
}

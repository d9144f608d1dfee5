/*
 * Bottom sheet with four actions on one comment under an article: report its author, block its
 * author, report the comment, block the comment. show() stores the comment and the article's
 * issuer and id in fields. onViewCreated wires one row button to each action. Each action closes
 * the sheet and posts an event built from those fields. The two blocking actions first open a
 * themed confirmation dialog and post only when its block button is pressed.
 */
package ru.belrolia.reader5.dialog

import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewmodel.CreationExtras

import com.LayoutIds
import androidx.core.content.ContextCompat
import com.ColorResources2
import com.ResourceIds
import com.DimenRes
import com.StyleRes

import ru.belrolia.reader.R
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.event.CommentBlockContent
import ru.belrolia.reader4.event.CommentBlockUser
import ru.belrolia.reader4.event.CommentComplain
import ru.belrolia.reader4.event.CommentUserComplain
import ru.belrolia.reader5.settings.base.DialogSettingsBase
import ru.belrolia.riadata.settings.di.modules.isDarkMode

class FeedHorzBlockTopCommentBottomSheetDialog : DialogSettingsBase() {

    /**
     * Filled only by show(); a sheet recreated without them closes at once, so the actions, which
     * unwrap all three with !!, always have them.
     */
    private var mComment: Comment? = null
    private var mArticleIssuer: String? = null
    private var mArticleId: String? = null

    companion object {
        val TAG: String = "FeedHorzBlockTopCommentBottomSheetDialog"
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras

    /**
     * Gives the base class a pixel height read from a dimension resource; getDimensionPixelSize
     * scales it for the screen density and rounds it to whole pixels.
     */
    override fun getPeekHeight(): Int {
        return requireContext().getResources().getDimensionPixelSize(DimenRes.comment_dialog_4line_height)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class result is ignored. The sheet's content is this layout, inflated without
        // attaching it to the container, because the fragment adds the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(LayoutIds.fragment_feed_horz_block_top_comment_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mComment == null) {
            // Recreated by the system without the data passed to show(): nothing to act on.
            dismiss()
            return
        }
        // Rows are bound by position: first to reporting the author, second to blocking the
        // author, third to reporting the comment, fourth to blocking the comment. Each cast
        // expects a LinearLayout under that id.
        val btnFirst = view.findViewById<View>(ResourceIds.firstButton) as LinearLayout
        btnFirst.setOnClickListener(View.OnClickListener {
            complainUser()
        })
        val btnSecond = view.findViewById<View>(ResourceIds.secondButton) as LinearLayout
        btnSecond.setOnClickListener(View.OnClickListener {
            blockUserDlg()
        })
        val btnThird = view.findViewById<View>(ResourceIds.thirdButton) as LinearLayout
        btnThird.setOnClickListener(View.OnClickListener {
            complainComment()
        })
        val btnFourth = view.findViewById<View>(ResourceIds.fourthButton) as LinearLayout
        btnFourth.setOnClickListener(View.OnClickListener {
            blockContentDlg()
        })
    }

    private fun complainUser() {
        dismiss()
        // The event carries the author id, the article issuer and id, and the comment id.
        CommentUserComplain(mComment!!.user!!.id!!, mArticleIssuer!!, mArticleId!!, mComment!!.id).post()
    }

    /**
     * Builds the confirmation with a dark or light dialog theme, chosen by isDarkMode(). The slot
     * names do not match the labels: the positive slot shows cancel and the negative slot shows
     * block. Buttons are looked up only after show(), once the dialog's views exist.
     */
    private fun blockUserDlg() {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(context,
                if (isDarkMode()) StyleRes.Base_V7_Theme_AppCompat_Dialog
                else StyleRes.Base_V7_Theme_AppCompat_Light_Dialog))
            .setTitle(resources.getString(R.string.comments_block_user_dialog_title))
            .setMessage(resources.getString(R.string.comments_block_user_dialog_text))
            .setPositiveButton(resources.getString(R.string.cancel), null)
            .setNegativeButton(resources.getString(R.string.comments_block_user_dialog_block), null)
            .create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(requireContext(), ColorResources2.tint_primary))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(requireContext(), ColorResources2.tint_primary))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(17f)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(17f)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false)
        // Setting the listener on the button itself replaces the dialog's own click handling, so
        // the dialog no longer closes by itself. That is why it is dismissed here before blocking.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            dialog.dismiss()
            blockUser()
        }
    }

    private fun blockUser() {
        dismiss()
        // Posts only when the comment has an author. This event carries the author id, while
        // blockContent's event carries the comment id.
        val commentUserDab = mComment!!.user
        if (commentUserDab != null) {
            CommentBlockUser(true, mArticleIssuer!!, mArticleId!!, commentUserDab.id).post()
        }
    }

    /**
     * No confirmation step; the report goes out right after the sheet closes.
     */
    private fun complainComment() {
        dismiss()
        CommentComplain(mArticleIssuer!!, mArticleId!!, mComment!!.id).post()
    }

    /**
     * Same confirmation setup as blockUserDlg. The title is the menu label with "?" appended.
     */
    private fun blockContentDlg() {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(context,
                if (isDarkMode()) StyleRes.Base_V7_Theme_AppCompat_Dialog
                else StyleRes.Base_V7_Theme_AppCompat_Light_Dialog))
            .setTitle(resources.getString(R.string.comments_block_content_menu_text)+"?")
            .setMessage(resources.getString(R.string.comments_block_content_dialog_text))
            .setPositiveButton(resources.getString(R.string.cancel), null)
            .setNegativeButton(resources.getString(R.string.comments_block_user_dialog_block), null)
            .create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(requireContext(), ColorResources2.tint_primary))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(requireContext(), ColorResources2.tint_primary))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(17f)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(17f)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            dialog.dismiss()
            blockContent()
        }
    }

    private fun blockContent() {
        dismiss()
        // Same author check as blockUser, although the event carries only the comment id.
        if (mComment!!.user != null) {
            CommentBlockContent(true, mArticleIssuer!!, mArticleId!!, mComment!!.id).post()
        }
    }

    /**
     * Sets the fields only after super.show(), which works because the commit runs later and
     * clicks come after that. The fields are not saved to the instance state, so a sheet the
     * system recreates closes in onViewCreated.
     */
    fun show(manager: FragmentManager, pComment: Comment, pArticleIssuer: String, pArticleId: String, tag: String?) {
        super.show(manager, tag)
        mComment = pComment
        mArticleIssuer = pArticleIssuer
        mArticleId = pArticleId
    }
}

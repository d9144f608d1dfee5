/*
 * Shows one article's comment chat in a RecyclerView, with a message box, a reply bar, a floating
 * reactions panel and a badge for unread messages. Loading runs on a plain thread that posts bus
 * events, and the onEventMainThread handlers apply the results on the main thread. Those handlers
 * update the shared comments list, push it into the adapter and mirror each change to CommentsApi.
 * A sent message is added at once under placeholderCommentId in SENDING state and later switched
 * to SEND_MODERATION or SEND_ERROR, found again by that id and its text. The login, ban,
 * chat-closed and send layouts are toggled by token presence and server error codes, and
 * updateListBottomMargin keeps the list above whichever bottom layout is visible.
 */
package ru.belrolia.reader4.fragment

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.support.BaseFragment
import app.support.CommentViewHolder
import app.support.CommentsAdapter
import app.support.CommentsApi
import app.support.SwipeReplyCallback
import app.support.TokenStore

import com.google.android.material.textfield.TextInputEditText

import de.greenrobot.event.EventBus

import kotlin.math.abs

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.ReaderConfig
import ru.belrolia.reader4.analytics.AnalyticsEvent
import ru.belrolia.reader4.analytics.AnalyticsTracker
import ru.belrolia.reader4.data.comment.ChatComment
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.data.comment.CommentState
import ru.belrolia.reader4.data.comment.IComment
import ru.belrolia.reader4.data.comment.NextPageComment
import ru.belrolia.reader4.data.comment.User
import ru.belrolia.reader4.event.CommentComplain
import ru.belrolia.reader4.event.CommentReactionsPanelShow
import ru.belrolia.reader4.event.CommentsBottomSheetDialogShow
import ru.belrolia.reader4.event.SingleCommentResultInosmi
import ru.belrolia.reader4.event.comments.AddCommentResult
import ru.belrolia.reader4.event.comments.ChatMessagesReadResult
import ru.belrolia.reader4.event.comments.CommentLikeDislikeFinishedEvent
import ru.belrolia.reader4.event.comments.CommentLikeDislikeStartedEvent
import ru.belrolia.reader4.event.comments.DeleteCommentResult
import ru.belrolia.reader4.event.comments.IncomeCommentsResult
import ru.belrolia.reader4.event.comments.IncomingChatCommentResult
import ru.belrolia.reader4.event.comments.IncomingChatUserNotificationResult
import ru.belrolia.reader4.event.comments.ParentCommentTapResult
import ru.belrolia.reader4.event.comments.ReplyCommentResult
import ru.belrolia.reader4.event.comments.ReportCommentResult
import ru.belrolia.reader4.event.comments.ResendCommentResult
import ru.belrolia.reader4.event.comments.ShowHideProgressCommentsList
import ru.belrolia.reader4.event.comments.SingleCommentErrorViewOpenedEvent
import ru.belrolia.reader4.event.comments.SingleCommentResult
import ru.belrolia.reader4.event.comments.SingleCommentViewOpenedEvent
import ru.belrolia.reader4.event.comments.WarningBanViewClosedEvent
import ru.belrolia.reader4.event.settings.DoResetStyle
import ru.belrolia.reader4.util.DelayHelper
import ru.belrolia.reader5.asynctask.ChatMessagesReadTaskInosmi
import ru.belrolia.reader5.asynctask.CommentAddTaskInosmi
import ru.belrolia.reader5.asynctask.CommentGetSingleTaskInosmi
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialog
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialogOwn
import ru.belrolia.reader5.listener.CaptionChangedImpl
import ru.belrolia.reader5.listener.ReactionsViewInosmiOnTouchListenerImpl
import ru.belrolia.reader5.settings.BestSettingsActivity
import ru.belrolia.reader5.settings.applyScaledFont
import ru.belrolia.reader5.settings.getChatDraftMessageText
import ru.belrolia.reader5.settings.getChatLastViewedCommentId
import ru.belrolia.reader5.settings.prefs
import ru.belrolia.reader5.settings.set
import ru.belrolia.reader5.settings.setChatDraftMessageText
import ru.belrolia.reader5.settings.setChatLastViewedCommentId
import ru.belrolia.reader5.settings.data.view.UserViewModel
import ru.belrolia.reader5.ui.utils.getColorFixed
import ru.belrolia.reader5.ui.utils.getDrawableFixed
import ru.belrolia.reader5.ui.utils.isVisible
import ru.belrolia.reader5.ui.view.MediumTextView
import ru.belrolia.reader5.ui.view.ProgressViewBest
import ru.belrolia.reader5.ui.view.ReactionsViewInosmi
import ru.belrolia.reader5.ui.view.RegTextView
import ru.belrolia.reader5.ui.view.TryToReloadView

/**
 * Extends BaseFragment, whose isFragmentActive flag gates the style-reset handler. The bus
 * handlers below are found by their onEventMainThread name and event type, so renaming them or
 * changing a parameter type stops delivery.
 */
class CommentsListFragment : BaseFragment() {
    private var adapter: CommentsAdapter? = null
    /**
     * The list the adapter shows, replaced wholesale by load and incoming-message results and
     * edited in place by the send, report, resend and delete handlers. After every edit the
     * adapter gets it again through setData and notifyDataSetChanged. It is null until the first
     * load, a restore or a send, and the handlers that dereference it with !! require it to be
     * set.
     */
    private var comments: ArrayList<IComment>? = null
    /**
     * Read from the "Issuer" key of the saved state or the arguments; together with articleId it
     * keys every CommentsApi call.
     */
    private var issuer: String? = null
    /**
     * Read from the "ArticleId" key. It also suffixes the preference keys for drafts
     * ("chat_message_text_") and complaints ("complain_ids").
     */
    private var articleId: String? = null
    /**
     * Set only when the "CommentId" argument is non-empty; on the first page load the list scrolls
     * to the comment with this id in preference to the last-read position.
     */
    private var commentId: String? = null
    private var progressView: ProgressViewBest? = null
    private var loginLayout: RelativeLayout? = null
    private var loginTextView: RegTextView? = null
    private var banLayout: RelativeLayout? = null
    private var banTextView: RegTextView? = null
    private var banWriteTextView: RegTextView? = null
    private var chatClosedLayout: RelativeLayout? = null
    private var chatClosedTitleView: RegTextView? = null
    private var chatClosedTextView: RegTextView? = null
    private var sendMessageLayout: RelativeLayout? = null
    private var replyMessageLayout: RelativeLayout? = null
    private var messageEditText: TextInputEditText? = null
    private var sendMessageButton: Button? = null
    private var replyCloseButton: Button? = null
    private var scrollDownImage: ImageView? = null
    private var commentsList: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    private var newMessagesLayout: RelativeLayout? = null
    private var newMessagesTextView: RegTextView? = null
    /**
     * Number shown on the new-messages badge. It is set from the unread count on load, incremented
     * per incoming message while the badge shows, and lowered as the user scrolls down. From 100
     * upward the badge text is "99+".
     */
    private var newMessagesCount = 0

    private var reactionsLayout: ConstraintLayout? = null
    private var reactionsView: ReactionsViewInosmi? = null
    /**
     * Number of touch listeners registered on reactionsView, for indices 0 and 1.
     */
    private val reactionCount = 2

    private var likeImage: ImageView? = null
    private var smileImage: ImageView? = null
    private var wowImage: ImageView? = null
    private var dislikeImage: ImageView? = null
    private var sadImage: ImageView? = null
    private var angryImage: ImageView? = null

    /**
     * Sum of negated scroll deltas since the last reset, so scrolling up toward older items raises
     * it. It is compared with scrollThreshold to show or hide the scroll-down button, and
     * hideScrollDownImage resets it to 0.
     */
    private var totalScrollY = 0
    /**
     * Reset to 0 whenever the reactions panel is shown or hidden. Scroll deltas accumulate here
     * and the panel hides once the absolute sum passes hideThreshold.
     */
    private var panelScrollY = 0
    private var hideThreshold = 70
    private var scrollButtonVisible = false
    private var userBanned = false
    /**
     * True while a read receipt is owed. markChatAsRead clears it after starting the read task,
     * and each incoming chat comment sets it again.
     */
    private var chatReadPending = true

    private var reactionsPanelShown = false
    private var replyUserName: MediumTextView? = null
    private var replyText: RegTextView? = null
    /**
     * Non-null while the reply bar is open. It becomes the parent id of the next sent message and
     * makes updateListBottomMargin add the reply bar height.
     */
    private var replyToCommentId: String? = null
    /**
     * Every locally sent message carries this id until the list is reloaded, so several unsent
     * messages can share it. The add, resend and delete handlers tell them apart by checking that
     * the body contains the event text.
     */
    private val placeholderCommentId = "12345"

    /**
     * Retry view: hidden at start, shown when a load returns a null list (error) or an empty one
     * (empty mode).
     */
    var repeatView: TryToReloadView? = null

    /**
     * Injected by Koin; here it is used only by attemptLogin.
     */
    private val userViewModel: UserViewModel by viewModel()

    /**
     * Re-authenticates with the email and password stored in preferences after a 401 from add or
     * delete. If the response's first error code is 403, the ban layout is shown. Any other error
     * refreshes the send controls for the current token. A response without errors reloads the
     * comments.
     */
    private fun attemptLogin() {
        val email = prefs().getString("user_email", "") as String
        val pass = prefs().getString("user_pass", "") as String
        // Dropping earlier observers keeps a single callback per response even when this runs
        // several times.
        userViewModel.authLive.removeObservers(this)
        userViewModel.authLive.observe(this) { resp ->
            resp.errors?.let {
                if (it[0].code.toInt() == 403) {
                    showBanLayout()
                } else {
                    updateSendButtonVisibility()
                }
            } ?: reloadComments()
        }
        userViewModel.userAuth(email, pass)
    }

    /**
     * Attaches swipe-left handling, built on the adapter, to the list. It does nothing while
     * adapter is null, so it must run after the adapter is created. The helper is kept so the
     * reactions panel can detach and reattach it.
     */
    private fun setupItemTouchHelper() {
        adapter?.let {
            val swipeController = SwipeReplyCallback(0, ItemTouchHelper.LEFT, it)
            itemTouchHelper = ItemTouchHelper(swipeController)
            itemTouchHelper!!.attachToRecyclerView(commentsList)
        }
    }

    /**
     * Opens the settings screen for login with request code 1027. The tappable login word and the
     * send button (when there is no token) lead here.
     */
    private fun openSettingsForLogin() {
        val activity: FragmentActivity = requireActivity()
        BestSettingsActivity.runBestSettingsActivity(activity, 1027)
    }

    /**
     * Same as the login path but with request code 1028; reached from the registration word in the
     * login text.
     */
    private fun openSettingsForRegistration() {
        val activity: FragmentActivity = requireActivity()
        BestSettingsActivity.runBestSettingsActivity(activity, 1028)
    }

    /**
     * Loads the first page of comments off the main thread. Nothing happens, and no event is
     * posted, when either id is empty. The thread sets the limit to 50, fetches, and posts a
     * progress-hide event followed by IncomeCommentsResult with isLoadMore false. Those events are
     * what bring the result back to the main thread.
     */
    private fun loadCommentsInBackground(issuer: String, articleId: String) {
        if (!TextUtils.isEmpty(issuer) && !TextUtils.isEmpty(articleId)) {
            Thread {
                val bTime = System.currentTimeMillis()
                ReaderConfig.setCommentsLimit(50)
                val commentsResult = CommentsApi.getComments(issuer, articleId, null)
                val comments = commentsResult.comments
                // A non-empty result is held until at least 1000 ms have passed since bTime, so
                // the spinner stays up that long. An empty result is posted with no wait.
                if (!comments.isEmpty()) {
                    DelayHelper.getInstance().ensureMinDelay(bTime, 1000L)
                }
                ShowHideProgressCommentsList(false).post()
                IncomeCommentsResult(false, commentsResult.isCommentingOpen, comments).post()
            }.start()
        }
    }

    /**
     * Enables the send button exactly when the input has text and swaps its background to the
     * matching enabled or disabled drawable.
     */
    private fun updateSendButtonState() {
        sendMessageButton?.let{
            it.isEnabled = messageEditText!!.text!!.isNotEmpty()
            val drawable = if (it.isEnabled)
                it.context.getDrawableFixed(R.drawable.send_message_inosmi)
            else
                it.context.getDrawableFixed(R.drawable.send_message_disabled_white_inosmi)
            it.background = drawable
        }
    }

    /**
     * Picks the list's bottom margin: the default dimension, or the measured height of the first
     * visible layout among login, chat-closed and ban, in that order. The reply bar height is
     * added while replying. For example, a login layout of 120 px and a reply bar of 60 px give
     * 180. The margin is set on the existing LayoutParams object. The method ends by scrolling to
     * the last item, and afterTextChanged calls it on every edit.
     */
    private fun updateListBottomMargin() {
        var bottomMargin = resources.getDimension(R.dimen.comment_list_bottom_margin).toInt()
        if (loginLayout!!.visibility == View.VISIBLE) {
            // включена вёрстка залогиниться
            loginLayout!!.measure(0, 0)
            bottomMargin = loginLayout!!.getMeasuredHeight()
        } else if (chatClosedLayout!!.visibility == View.VISIBLE) {
            // включена вёрстка закрыть чат
            chatClosedLayout!!.measure(0, 0)
            bottomMargin = chatClosedLayout!!.getMeasuredHeight()
        } else if (banLayout!!.visibility == View.VISIBLE) {
            // включена вёрстка баном
            banLayout!!.measure(0, 0)
            bottomMargin = banLayout!!.getMeasuredHeight()
        }


        val params = commentsList!!.getLayoutParams() as RelativeLayout.LayoutParams
        params.bottomMargin = bottomMargin

        if (replyToCommentId != null) {
            replyMessageLayout!!.measure(0, 0)
            params.bottomMargin = params.bottomMargin + replyMessageLayout!!.getMeasuredHeight()
        }
        // прокрутить в самый низ, если это возможно
        commentsList!!.scrollToPosition(adapter!!.itemCount - 1)
    }

    /**
     * Chooses the reply close icon for the night-mode bits of the current configuration. An
     * undefined mode leaves the icon as it is. It then refreshes the send button, whose drawables
     * may also depend on the theme.
     */
    private fun updateThemeIcons() {
        when (requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                replyCloseButton!!.background =
                    requireContext().resources.getDrawable(R.drawable.ic_close_reply_inosmi)
            }

            Configuration.UI_MODE_NIGHT_YES -> {
                replyCloseButton!!.background =
                    requireContext().resources.getDrawable(R.drawable.ic_close_reply_inosmi_dark)
            }
        }
        updateSendButtonState()
    }

    /**
     * Requires issuer and articleId to be non-null. Called by attemptLogin after a successful
     * re-login.
     */
    private fun reloadComments() {
        loadCommentsInBackground(issuer!!, articleId!!)
    }

    /**
     * Re-applies complaints saved under "complain_ids"+articleId to freshly loaded comments. For
     * each stored id, the first Comment with that id is replaced by a COMMENT_COMPLAIN copy whose
     * body is the complaint text, and the change is mirrored with editComment. For example, a
     * stored "17,42" yields ids 17 and 42. A stored "" splits into one empty id, which the check
     * below skips.
     */
    private fun markComplainedComments() {
        // помечаем комментарии, на которые пожаловались
        val preferences = prefs()
        val key = "complain_ids$articleId"
        val complainIds = preferences.getString(key, "") as String
        val complainIdList = complainIds.split(",").toTypedArray()
        for (complainId in complainIdList) {
            // пропускаем пустые id
            if (complainId.isNotEmpty()) {
                // находим этот комментарий в пришедших комментариях
                for ((i, isComment) in comments!!.withIndex()) {
                    if (isComment is Comment) {
                        val comment = isComment
                        if (comment.id == complainId) {
                            val c = Comment(
                                complainId, true, comment.user,
                                ReaderApp.getInstance().getResources()
                                    .getString(R.string.comments_complain_text),
                                comment.publishedAt, comment.publishedAtMicroTime,
                                comment.parent, CommentState.COMMENT_COMPLAIN
                            )
                            CommentsApi.editComment(issuer!!, articleId!!, c)
                            comments!![i] = c
                            break
                        }
                    }
                }
            }
        }
        // The adapter is refreshed even when nothing was replaced, so this also serves as the
        // final data push after a load.
        adapter!!.setData(comments!!)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Retry from the error view: shows the spinner, then reloads. The load thread hides the
     * spinner when it posts its result.
     */
    private fun onRetryClick(view: View) {
        ShowHideProgressCommentsList(true).post()
        loadCommentsInBackground(issuer!!, articleId!!)
    }

    /**
     * Only scrolls. The badge is hidden later by onScrolled once the last item is completely
     * visible.
     */
    private fun onNewMessagesClick(view: View) {
        commentsList!!.scrollToPosition(adapter!!.itemCount - 1)
    }

    /**
     * Sends the input text, or opens login settings when there is no token. If a placeholder
     * message already holds exactly this text, it shows a toast and stops. Otherwise it hides the
     * keyboard and builds the author from the stored user preferences and the parent from the
     * reply bar. It then registers the message with CommentsApi, appends it in SENDING state and
     * starts the add task. The input is cleared only when the add result succeeds.
     */
    private fun onSendClick(view: View) {
        val token: String = TokenStore.get()
        if (token.isNotEmpty()) {
            // не отправляем повторно тот же текст, пока предыдущий не отправлен
            if (comments == null) {
                comments = ArrayList()
            }
            var duplicate = false
            for (i in comments!!.indices) {
                val isComment = comments!![i]
                // An exact class comparison, so subclasses of Comment are not checked for
                // duplicates.
                if (isComment.javaClass == Comment::class.java) {
                    val comment = isComment as Comment
                    if (comment.id == placeholderCommentId) {
                        val body = comment.body!!
                        if (body == messageEditText!!.text.toString()) {
                            Toast.makeText(
                                context,
                                ReaderApp.getInstance().resources
                                    .getString(R.string.comments_connection_error_try_later),
                                Toast.LENGTH_SHORT
                            ).show()
                            duplicate = true
                        }
                    }
                }
            }
            if (!duplicate) {
                // A failure to hide the keyboard is logged and the send goes on.
                try {
                    val inputMethodManager =
                        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(messageEditText!!.windowToken, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val userId = prefs().getString("user_id", "") as String
                val userName = prefs().getString("user_name", "") as String
                val avatarUrl = prefs().getString("user_avatar_url", "") as String
                val user = User(userId, true, userName, avatarUrl)
                // Seconds since the epoch. For example, 1234567 ms gives publishedAt "1234" and a
                // micro time of "1234.0000".
                val time = System.currentTimeMillis() / 1000L
                var parent: Comment? = null
                // The reply's parent is rebuilt from the texts on the reply bar. It carries the
                // parent's id from replyToCommentId, so a resend keeps the same parent.
                if (replyToCommentId != null) {
                    val parentUser = User("", true, replyUserName!!.text.toString(), "")
                    parent = Comment(
                        replyToCommentId!!, true, parentUser, replyText!!.text.toString(),
                        "0", "", null, CommentState.SENDING
                    )
                }
                // A chat record with most fields empty or null, carrying only articleId and
                // userId; CommentsApi.addComment stores it with the new comment.
                val chatComment = ChatComment(
                    "", "", "", articleId!!, null, userId, null, null, null, "", null, null
                )
                val comment = Comment(
                    placeholderCommentId, true, user, messageEditText!!.text.toString(),
                    time.toString(), "$time.0000", parent, CommentState.SENDING
                )
                CommentsApi.addComment(issuer!!, chatComment, comment)
                comments!!.add(comment)
                // Posts the list through the incoming-message handler so the new item is shown and
                // then either scrolled to or counted on the badge, just as an arriving message
                // would be.
                IncomingChatCommentResult(placeholderCommentId, comments).post()
                ShowHideProgressCommentsList(true).post()
                CommentAddTaskInosmi(
                    token, articleId!!, messageEditText!!.text.toString(), replyToCommentId
                ).executeOnThreadCustomExecutor("")
            }
        } else {
            openSettingsForLogin()
        }
    }

    /**
     * Resetting totalScrollY means the user must again scroll up past scrollThreshold before the
     * button comes back.
     */
    private fun hideScrollDownImage() {
        scrollDownImage!!.visibility = View.INVISIBLE
        scrollButtonVisible = false
        totalScrollY = 0
    }

    private fun onScrollDownClick(view: View) {
        hideScrollDownImage()
        commentsList!!.scrollToPosition(adapter!!.itemCount - 1)
    }

    /**
     * Closes the reply bar. It moves the scroll-down button back to its normal bottom margin and
     * then recomputes the list margin without the reply height. The same LayoutParams object is
     * also given to newMessagesLayout, so the two controls share one margin.
     */
    private fun onReplyCloseClick(view: View) {
        replyToCommentId = null
        replyMessageLayout!!.visibility = View.GONE
        val buttonBottomMargin =
            resources.getDimension(R.dimen.comment_list_button_bottom_margin).toInt()
        val params = scrollDownImage!!.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(
            params.leftMargin, params.topMargin, params.rightMargin,
            buttonBottomMargin
        )
        scrollDownImage!!.layoutParams = params
        newMessagesLayout!!.layoutParams = params
        updateListBottomMargin()
    }

    /**
     * Makes two ranges of the login string tappable: characters 30 to 37 open login and 41 to 59
     * open registration, both drawn in the tint color without underline. The offsets are fixed, so
     * the string resource in each language must be at least 59 characters long and have those
     * words at those positions. LinkMovementMethod is what lets ClickableSpan receive taps, and
     * the transparent highlight removes the press color.
     */
    private fun setupLoginText() {
        val f = SpannableString(resources.getString(R.string.comments_login_text))
        // выдели слово входа
        val loginSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                openSettingsForLogin()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = loginTextView!!.context.getColorFixed(R.color.tint_primary)
                ds.isUnderlineText = false
            }
        }
        f.setSpan(loginSpan, 30, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // выдели слово зарегистрируйтесь
        val regSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                openSettingsForRegistration()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = loginTextView!!.context.getColorFixed(R.color.tint_primary)
                ds.isUnderlineText = false
            }
        }
        f.setSpan(regSpan, 41, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        loginTextView!!.text = f
        loginTextView!!.movementMethod = LinkMovementMethod.getInstance()
        loginTextView!!.setHighlightColor(Color.TRANSPARENT)
    }

    /**
     * Colors the ban text from character 25 to its end. The click does nothing, so the span only
     * styles; the resource must be at least 25 characters long.
     */
    private fun setupBanText() {
        val f = SpannableString(resources.getString(R.string.comments_ban_write_text))
        f.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                // no-op
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = banWriteTextView!!.context.getColorFixed(R.color.tint_primary)
                ds.isUnderlineText = false
            }
        }, 25, f.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        banWriteTextView!!.text = f
        banWriteTextView!!.movementMethod = LinkMovementMethod.getInstance()
        banWriteTextView!!.setHighlightColor(Color.TRANSPARENT)
    }

    /**
     * Shows the ban layout in place of the login and send controls. It does not recompute the list
     * margin itself.
     */
    private fun showBanLayout() {
        banLayout!!.visibility = View.VISIBLE
        loginLayout!!.visibility = View.INVISIBLE
        sendMessageLayout!!.visibility = View.INVISIBLE
        sendMessageButton!!.visibility = View.INVISIBLE
    }

    /**
     * Sends a read receipt for the last item, at most once per pending flag, and only when the
     * list is non-empty and a token exists. The last item must be a Comment. When its id is null,
     * publishedAt "0" is sent. Without a token the flag stays set, so a later call can still send
     * it.
     */
    private fun markChatAsRead() {
        if (chatReadPending) {
            if (comments!!.size != 0) {
                val token: String? = TokenStore.get()
                if (!token.isNullOrEmpty()) {
                    var lastId: String? = null
                    val comment = comments!![comments!!.size - 1] as Comment
                    val publishedAt = if (comment.id != null) {
                        lastId = comment.id
                        comment.publishedAt
                    } else {
                        "0"
                    }
                    ChatMessagesReadTaskInosmi(token, articleId!!, lastId!!, publishedAt)
                        .executeOnThreadCustomExecutor("")
                    chatReadPending = false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Registers on the bus before any view work, since the background load posts events back here.
     * Then it binds views, wires listeners, restores or loads comments, restores the draft and
     * fixes the list margin. Saved state is preferred over the arguments. When either id is
     * missing, it hides the spinner and returns early, which skips the draft restore and the
     * margin update.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The guard keeps a second onCreateView on the same instance from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val view: View = inflater.inflate(R.layout.fragment_comments, container, false)
        progressView = view.findViewById(R.id.fragment_comments_progress_view) as ProgressViewBest?
        loginLayout = view.findViewById(R.id.login_layout) as RelativeLayout?
        loginTextView = view.findViewById(R.id.login_text_view) as RegTextView?
        loginTextView!!.applyScaledFont(R.style.chat_login_layout_inosmi)
        setupLoginText()
        banLayout = view.findViewById(R.id.ban_layout) as RelativeLayout?
        banTextView = view.findViewById(R.id.ban_text_view) as RegTextView?
        banTextView!!.applyScaledFont(R.style.chat_ban_layout_inosmi)
        banWriteTextView = view.findViewById(R.id.ban_write_text_view) as RegTextView?
        banWriteTextView!!.applyScaledFont(R.style.chat_ban_layout_inosmi)
        setupBanText()
        repeatView = view.findViewById(R.id.articlesListRepeat) as TryToReloadView?
        repeatView?.let {
            it.setTryReloadClickListener { clicked -> onRetryClick(clicked) }
            it.visibility = View.GONE
        }
        chatClosedLayout = view.findViewById(R.id.chat_closed_layout) as RelativeLayout?
        chatClosedTitleView = view.findViewById(R.id.chat_closed_title_view) as RegTextView?
        chatClosedTitleView!!.applyScaledFont(R.style.chat_closed_layout_inosmi)
        chatClosedTextView = view.findViewById(R.id.chat_closed_text_view) as RegTextView?
        chatClosedTextView!!.applyScaledFont(R.style.chat_closed_layout_inosmi)

        // реакции
        likeImage = view.findViewById(R.id.item_comment_reaction_like_view) as ImageView?
        smileImage = view.findViewById(R.id.item_comment_reaction_haha_view) as ImageView?
        wowImage = view.findViewById(R.id.item_comment_reaction_wow_view) as ImageView?
        sadImage = view.findViewById(R.id.item_comment_reaction_sad_view) as ImageView?
        angryImage = view.findViewById(R.id.item_comment_reaction_angry_view) as ImageView?
        dislikeImage = view.findViewById(R.id.item_comment_reaction_dislike_view) as ImageView?
        val changedImpl = CaptionChangedImpl()
        changedImpl.setCaptionViewLike(likeImage)
        changedImpl.setCaptionViewAmazing(wowImage)
        changedImpl.setCaptionViewSmile(smileImage)
        changedImpl.setCaptionViewSad(sadImage)
        changedImpl.setCaptionViewAngry(angryImage)
        changedImpl.setCaptionViewDislike(dislikeImage)

        reactionsLayout = view.findViewById(R.id.item_comment_reactions_layout) as ConstraintLayout?
        reactionsView = view.findViewById(R.id.item_comment_reactions_view) as ReactionsViewInosmi?

        for (i in 0 until reactionCount) {
            val reactionsViewInosmiOnTouchListenerImpl = ReactionsViewInosmiOnTouchListenerImpl()
            reactionsViewInosmiOnTouchListenerImpl.setOnCaptionChangedListener(changedImpl)
            reactionsView!!.setReactionViewTouchListener(reactionsViewInosmiOnTouchListenerImpl, i)
        }
        // новые сообщения
        newMessagesLayout = view.findViewById(R.id.comments_new_messages_layout) as RelativeLayout?
        newMessagesTextView = view.findViewById(R.id.comments_new_messages_text_view) as RegTextView?
        newMessagesLayout!!.setOnClickListener { clicked -> onNewMessagesClick(clicked) }
        // поле отправки сообщений
        sendMessageLayout = view.findViewById(R.id.send_message_layout) as RelativeLayout?
        messageEditText = view.findViewById(R.id.message_edit_text) as TextInputEditText?
        messageEditText!!.setHint(R.string.chat_comment_send_hint)
        messageEditText!!.applyScaledFont(R.style.chat_send_message_edit_inosmi)
        sendMessageButton = view.findViewById(R.id.send_message_button) as Button?
        sendMessageButton!!.setOnClickListener { clicked -> onSendClick(clicked) }
        // After each edit the margin and the send button are refreshed and the draft is saved
        // under the article. An empty field removes the "chat_message_text_" key for this article,
        // the same key the send-success handler removes. Setting the text in code, as the draft
        // restore and the successful send do, also runs this watcher.
        messageEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // no-op
            }

            override fun afterTextChanged(s: Editable?) {
                updateListBottomMargin()
                updateSendButtonState()
                // сохраняем черновик сообщения или удаляем его, если поле пустое
                if (articleId!!.isNotEmpty()) {
                    if (messageEditText!!.text!!.toString().isNotEmpty()) {
                        setChatDraftMessageText(articleId!!, messageEditText!!.text!!.toString())
                    } else {
                        val editor = prefs().edit()
                        editor.remove("chat_message_text_$articleId")
                        editor.commit()
                    }
                }
            }
        })

        // сообщение для ответа
        replyToCommentId = null
        replyMessageLayout = view.findViewById(R.id.reply_message_layout) as RelativeLayout?
        replyUserName = view.findViewById(R.id.reply_message_user_name) as MediumTextView?
        replyUserName!!.applyScaledFont(R.style.chat_item_parent_user_name_inosmi)
        replyText = view.findViewById(R.id.reply_message_text) as RegTextView?
        replyText!!.applyScaledFont(R.style.chat_item_parent_body_inosmi)
        replyCloseButton = view.findViewById(R.id.reply_message_close_button) as Button?
        replyCloseButton!!.setOnClickListener { clicked -> onReplyCloseClick(clicked) }

        // список комментариев
        commentsList = view.findViewById(R.id.fragment_comments_list) as RecyclerView?
        commentsList!!.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        commentsList!!.setLayoutManager(layoutManager)
        adapter = CommentsAdapter(getActivity())
        commentsList!!.adapter = adapter
        commentsList!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Does three things on every scroll delta: hides the reactions panel after enough
            // movement, lowers the unread badge as newer items come into view, and shows or hides
            // the scroll-down button by the accumulated upward scroll.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // скрываем панель реакций при прокрутке
                if (reactionsPanelShown) {
                    // For example, deltas of 30 and 45 make panelScrollY -75. Its absolute value
                    // 75 exceeds 70, so the panel hides.
                    panelScrollY -= dy
                    if (abs(panelScrollY) > hideThreshold) {
                        reactionsLayout!!.visibility = View.GONE
                    }
                }
                totalScrollY -= dy

                // Обработка нового сообщения под кнопкой с вниз
                if (newMessagesLayout!!.isVisible) {
                    // A position of 0 or NO_POSITION (-1) is ignored. With 50 comments and the
                    // last complete item at 45, 4 newer items lie below it.
                    val lastPosition = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    if (lastPosition > 0) {
                        val foundNewMessagesCount = comments!!.size - lastPosition - 1
                        // The count can only go down here, so scrolling back up never raises the
                        // badge.
                        if (newMessagesCount >= foundNewMessagesCount) {
                            newMessagesCount = foundNewMessagesCount
                            newMessagesTextView!!.text = if (newMessagesCount < 100) {
                                newMessagesCount.toString()
                            } else {
                                "99+"
                            }
                            // The badge disappears once the final item is completely visible.
                            if (lastPosition >= comments!!.size - 1) {
                                newMessagesLayout!!.visibility = View.GONE
                            }
                        }
                    }
                }

                // Отступ прокрутки
                if (totalScrollY > scrollThreshold!! && dy < 0 && !scrollButtonVisible && !newMessagesLayout!!.isVisible) {
                    scrollButtonVisible = true
                    scrollDownImage!!.visibility = View.VISIBLE
                }

                // Обработка кнопки с стрелкой вниз
                if (totalScrollY < scrollThreshold!! && dy > 0 && scrollButtonVisible && !newMessagesLayout!!.isVisible) {
                    scrollButtonVisible = false
                    scrollDownImage!!.visibility = View.INVISIBLE
                }
            }
        })

        // The scroll listener refers to this view, which is bound here, after the listener is
        // attached and before any scroll can happen.
        scrollDownImage = view.findViewById(R.id.comments_list_image_view) as ImageView?
        scrollDownImage!!.setOnClickListener { clicked -> onScrollDownClick(clicked) }
        // Sets the initial login-or-send state from the token.
        updateSendButtonVisibility()
        setupItemTouchHelper()
        // A local copy so the arguments can stand in for a missing saved state.
        var savedInstanceState: Bundle? = savedInstanceState
        if (savedInstanceState == null) {
            savedInstanceState = arguments
        }
        if (savedInstanceState != null) {
            articleId = savedInstanceState.getString("ArticleId")
            issuer = savedInstanceState.getString("Issuer")
            if (TextUtils.isEmpty(issuer) || TextUtils.isEmpty(articleId)) {
                ShowHideProgressCommentsList(false).post()
                return view
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("CommentId"))) {
                commentId = savedInstanceState.getString("CommentId")
            }

            // Проверить сохраненное состояние
            val savedComments = savedInstanceState.getParcelableArrayList<IComment>("comments_state_data")
            if (savedComments != null && savedComments.isNotEmpty()) {
                comments = savedComments
                adapter!!.setArticleId(articleId)
                adapter!!.setIssuer(issuer)
                adapter!!.setData(comments!!)
                adapter!!.notifyDataSetChanged()
                ShowHideProgressCommentsList(false).post()
                // вернуть позицию получения комментариев
                val position = savedInstanceState.getInt("comments_state_position", 0)
                commentsList!!.scrollToPosition(position)
            } else {
                // With no saved list the spinner shows and a fresh load starts. Its result arrives
                // as IncomeCommentsResult.
                ShowHideProgressCommentsList(true).post()
                adapter!!.setArticleId(articleId)
                adapter!!.setIssuer(issuer)

                loadCommentsInBackground(issuer!!, articleId!!)
            }
        } else {
            ShowHideProgressCommentsList(false).post()
        }
        // Restoring the draft fires the text watcher, which saves the same draft again and enables
        // the send button.
        val draftMsg = getChatDraftMessageText(articleId!!)
        if (draftMsg.isNotEmpty()) {
            messageEditText!!.setText(draftMsg)
        }
        val bld = AnalyticsEvent.Builder().addParam("Action", "Open")
        AnalyticsTracker.instance().logEvent(ReaderApp.getInstance(), "ChatScreen", bld.build())

        // Done last so the margin reflects whichever bottom layout the steps above made visible.
        updateListBottomMargin()
        return view
    }

    /**
     * Unregisters before the view goes away so no handler touches views after this, then clears
     * the adapter.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        adapter?.clearAll()
        super.onDestroyView()
    }

    /**
     * A theme reset arriving while the fragment is inactive, or before the adapter exists, is
     * ignored.
     */
    fun onEventMainThread(event: DoResetStyle) {
        if (!isFragmentActive) {
            return
        }
        if (adapter == null) return
        updateThemeIcons()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Re-applies the theme icons each time the screen comes back, since the night mode may have
     * changed in the meantime.
     */
    override fun onResume() {
        super.onResume()
        updateThemeIcons()
    }

    /**
     * The list and its first completely visible position are saved only when the list is
     * non-empty, while the ids are always saved. On restore, a missing list therefore leads to a
     * fresh load.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (comments != null && comments!!.size > 0) {
            outState.putParcelableArrayList("comments_state_data", comments)
            val llm = commentsList!!.layoutManager as LinearLayoutManager?
            val i = llm!!.findFirstCompletelyVisibleItemPosition()
            outState.putInt("comments_state_position", i)
        }
        outState.putString("ArticleId", articleId)
        outState.putString("Issuer", issuer)
    }

    /**
     * A non-empty token shows the message box and send button; an empty one shows the login
     * layout. The ban and chat-closed layouts are not touched here.
     */
    fun updateSendButtonVisibility() {
        val token = TokenStore.get()

        if (token!!.isNotEmpty()) {
            loginLayout!!.visibility = View.INVISIBLE
            sendMessageLayout!!.visibility = View.VISIBLE
            sendMessageButton!!.visibility = View.VISIBLE
        } else {
            loginLayout!!.visibility = View.VISIBLE
            sendMessageLayout!!.visibility = View.INVISIBLE
            sendMessageButton!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows or hides the reactions panel. When showing, it is placed at the tapped comment: top
     * padding is the event's screen offsetY minus the list's screen top, and for one's own message
     * the own-reactions padding dimension is subtracted too. For example, offsetY 900 with the
     * list at 200 gives 700. A message counts as one's own when its nickname equals the stored
     * user_name; own messages align the panel left and others right. The swipe helper is detached
     * while the panel is shown.
     */
    fun onEventMainThread(event: CommentReactionsPanelShow) {

        reactionsPanelShown = event.show
        panelScrollY = 0
        // показать/скрыть
        reactionsLayout!!.visibility = if (event.show) View.VISIBLE else View.GONE

        if (event.show) {
            val viewLocation = IntArray(2)
            commentsList!!.getLocationOnScreen(viewLocation) // получаем координаты на экране
            val actionGlobalViewY: Int = viewLocation[1]

            val name = prefs().getString("user_name", "") as String
            val comment = event.comment
            val user = comment.user!!
            val params: RelativeLayout.LayoutParams =
                reactionsLayout!!.layoutParams as RelativeLayout.LayoutParams
            // убираем выравнивание по правому или левому краю
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            if (user.nickname == name) {
                // это своё сообщение
                val paddingRightPx =
                    resources.getDimension(R.dimen.comment_own_emotions_reactions_layout_padding)
                        .toInt()
                reactionsLayout!!.setPadding(
                    reactionsLayout!!.paddingLeft,
                    event.offsetY - actionGlobalViewY - paddingRightPx,
                    reactionsLayout!!.paddingRight,
                    reactionsLayout!!.paddingBottom
                )

                // выравниваем по левому краю
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            } else {
                reactionsLayout!!.setPadding(
                    reactionsLayout!!.paddingLeft,
                    event.offsetY - actionGlobalViewY,
                    reactionsLayout!!.paddingRight,
                    reactionsLayout!!.paddingBottom
                )

                // выравниваем по правому краю
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            // применяем параметры
            reactionsLayout!!.layoutParams = params

            val ri = comment.reactions!!

            if (ri != null) {
                reactionsView!!.setFromPopularCommentsBlock(false)
                reactionsView!!.onBindComment(ri, issuer!!, articleId!!, comment.id)
            }
        }

        // не перетаскивается
        if (!reactionsPanelShown) {
            itemTouchHelper!!.attachToRecyclerView(commentsList)
        } else {
            itemTouchHelper!!.attachToRecyclerView(null)
        }
    }

    /**
     * Handles server notifications about the user. An unban restores the input controls. A ban or
     * profanity warning hides the list and all input controls, and only a ban sets userBanned so
     * the ban layout appears when the warning view closes.
     */
    fun onEventMainThread(event: IncomingChatUserNotificationResult) {
        when (event.subtype) {
            "site_user_unban" -> {
                updateUnbanState()
            }

            "site_user_ban", "site_profanity" -> {
                if (event.subtype == "site_user_ban") {
                    userBanned = true
                }
                commentsList!!.visibility = View.GONE
                loginLayout!!.visibility = View.INVISIBLE
                sendMessageLayout!!.visibility = View.INVISIBLE
                sendMessageButton!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Hides the ban layout and shows login or the send controls, depending on whether a token
     * exists.
     */
    private fun updateUnbanState() {
        banLayout!!.visibility = View.INVISIBLE
        val token = TokenStore.get()
        if (token == null || token.length == 0) {
            loginLayout!!.visibility = View.VISIBLE
        } else {
            sendMessageLayout!!.visibility = View.VISIBLE
            sendMessageButton!!.visibility = View.VISIBLE
        }
    }

    /**
     * Brings the list back when the warning view closes. With a token present, the send controls
     * return, or the ban layout if a ban was pending; userBanned is consumed once.
     */
    fun onEventMainThread(event: WarningBanViewClosedEvent) {
        commentsList!!.visibility = View.VISIBLE
        val token = TokenStore.get()
        if (token == null || token.length == 0) {
            loginLayout!!.visibility = View.VISIBLE
        } else {
            sendMessageLayout!!.visibility = View.VISIBLE
            sendMessageButton!!.visibility = View.VISIBLE
            if (userBanned) {
                showBanLayout()
                userBanned = false
            }
        }
    }

    /**
     * Opens the action sheet for a comment: the own-message variant when the nickname matches the
     * stored user_name, the general one otherwise. Both receive the fragment's articleId.
     */
    fun onEventMainThread(event: CommentsBottomSheetDialogShow) {
        val name = prefs().getString("user_name", "") as String
        val comment = event.comment!!
        val user = comment.user!!
        if (user.nickname == name) {
            val chatCommentsBottomSheetDialog = ChatCommentsBottomSheetDialogOwn()
            chatCommentsBottomSheetDialog.show(parentFragmentManager, event.comment!!, event.articleIssuer!!, articleId!!, ChatCommentsBottomSheetDialog.TAG)
        } else {
            val chatCommentsBottomSheetDialog = ChatCommentsBottomSheetDialog()
            chatCommentsBottomSheetDialog.show(parentFragmentManager, event.comment!!, event.articleIssuer!!, articleId!!, ChatCommentsBottomSheetDialog.TAG)
        }
    }

    /**
     * Scrolls to the parent of a tapped reply, found by class and id. scrollToPosition only takes
     * effect on the next layout pass, so the highlight is applied only when that row's view holder
     * already exists.
     */
    fun onEventMainThread(event: ParentCommentTapResult) {
        if (comments == null || comments!!.isEmpty() || event.parentComment == null) {
            return
        }
        val parentComment = event.parentComment
        var index = 0
        for (comment in comments!!) {
            if (comment.javaClass == parentComment!!.javaClass && (comment as Comment).id == parentComment.id) {
                commentsList!!.scrollToPosition(index)
                val viewHolder = commentsList!!.findViewHolderForAdapterPosition(index)
                if (viewHolder != null && viewHolder is CommentViewHolder) {
                    viewHolder.highlightSelection()
                }
                return
            }
            index++
        }
    }

    /**
     * Opens the reply bar for a comment. The positional destructuring follows Comment's
     * constructor order: id, the boolean flag, user, body. The local name hides the field, hence
     * this.replyToCommentId. The scroll-down button and badge move up by the with-reply margin,
     * and the list margin gains the reply bar height.
     */
    fun onEventMainThread(event: ReplyCommentResult) {
        val comment = event.comment ?: return
        val (replyToCommentId, _, user, text) = comment
        this.replyToCommentId = replyToCommentId
        replyUserName!!.text = user!!.nickname
        replyText!!.text = text
        replyMessageLayout!!.visibility = View.VISIBLE
        val buttonBottomMargin =
            resources.getDimension(R.dimen.comment_list_button_bottom_margin_with_reply).toInt()
        val params = scrollDownImage!!.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(
            params.leftMargin, params.topMargin, params.rightMargin,
            buttonBottomMargin
        )
        scrollDownImage!!.layoutParams = params
        newMessagesLayout!!.layoutParams = params
        updateListBottomMargin()
    }

    /**
     * Turns a complaint into a local successful ReportCommentResult so the path below records and
     * shows it.
     */
    fun onEventMainThread(event: CommentComplain) {
        val id = event.id ?: return
        ReportCommentResult(true, id, "", "").post()
    }

    /**
     * Records the reported id and marks the comment. The id is appended to the comma list in
     * preferences: "" becomes "42" and "17" becomes "17,42"; repeats are stored again. The
     * matching Comment is then replaced by a COMMENT_COMPLAIN copy, and markComplainedComments
     * re-applies the list after the next load.
     */
    fun onEventMainThread(event: ReportCommentResult) {
        val commentId = event.commentId ?: return
        // сохраняем id комментария, на который пожаловались
        val preferences = prefs()
        val oldValue = preferences.getString("complain_ids$articleId", "")!!
        val reportedId = if (oldValue.isNotEmpty()) "$oldValue," else oldValue
        val newValue = reportedId + commentId
        preferences.set("complain_ids$articleId", newValue)
        val bld = AnalyticsEvent.Builder().addParam("Action", "ComplaintSent")
        AnalyticsTracker.instance().logEvent(ReaderApp.getInstance(), "ChatScreen", bld.build())
        if (comments == null || comments!!.isEmpty()) {
            return
        }
        for ((i, isComment) in comments!!.withIndex()) {
            if (isComment is Comment) {
                val comment = isComment
                if (comment.id == commentId) {
                    val c = Comment(
                        commentId, true, comment.user,
                        ReaderApp.getInstance().getResources()
                            .getString(R.string.comments_complain_text),
                        comment.publishedAt, comment.publishedAtMicroTime,
                        comment.parent, CommentState.COMMENT_COMPLAIN
                    )
                    CommentsApi.editComment(issuer!!, articleId!!, c)
                    comments!![i] = c
                    break
                }
            }
        }
        adapter!!.setData(comments!!)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Handles the server result for a sent message. On failure, a 401 with a token triggers
     * re-login and a 403 shows the ban layout; either way the first placeholder whose body
     * contains the sent text becomes SEND_ERROR. On success it logs analytics, drops the draft,
     * marks that placeholder SEND_MODERATION and closes the reply bar. The message keeps the
     * placeholder id, so resend and delete can still find it. The match is by substring, so a body
     * of "hello world" matches a commentText of "hello".
     */
    fun onEventMainThread(event: AddCommentResult) {
        ShowHideProgressCommentsList(false).post()
        if (!event.isSuccessful) {
            if (event.errorCode != null && event.errorCode.toInt() == 401 && TokenStore.get() != null) {
                attemptLogin()
            } else if (event.errorCode != null && event.errorCode.toInt() == 403) {
                showBanLayout()
            }
            // помечаем, что комментарий не был отправлен
            for (i in comments!!.indices) {
                val isComment = comments!![i]
                if (isComment.javaClass == Comment::class.java) {
                    val comment = isComment as Comment
                    if (comment.id == placeholderCommentId && comment.body!!.contains(event.commentText)) {
                        val c = Comment(
                            comment.id, true, comment.user, comment.body,
                            comment.publishedAt, comment.publishedAtMicroTime,
                            comment.parent, CommentState.SEND_ERROR
                        )
                        CommentsApi.editComment(issuer!!, articleId!!, c)
                        comments!![i] = c
                        adapter!!.setData(comments!!)
                        adapter!!.notifyDataSetChanged()
                        return
                    }
                }
            }
            return
        }
        val bld = AnalyticsEvent.Builder().addParam("Action", "MessageSent")
        AnalyticsTracker.instance().logEvent(ReaderApp.getInstance(), "ChatScreen", bld.build())
        // Удаляем сохранённый черновик
        if (articleId!!.isNotEmpty()) {
            val editor = prefs().edit()
            editor.remove("chat_message_text_$articleId")
            editor.commit()
        }
        // помечаем, что комментарий отправлен на модерацию
        for (i in comments!!.indices) {
            val isComment = comments!![i]
            if (isComment.javaClass == Comment::class.java) {
                val comment = isComment as Comment
                if (comment.id == placeholderCommentId && comment.body!!.contains(event.commentText)) {
                    val c = Comment(
                        comment.id, true, comment.user, comment.body,
                        comment.publishedAt, comment.publishedAtMicroTime,
                        comment.parent, CommentState.SEND_MODERATION
                    )
                    CommentsApi.editComment(issuer!!, articleId!!, c)
                    comments!![i] = c
                    adapter!!.setData(comments!!)
                    adapter!!.notifyDataSetChanged()
                    break
                }
            }
        }
        // Clearing the text runs the watcher, which disables the send button and removes the draft
        // key again.
        messageEditText!!.setText("")
        replyToCommentId = null
        replyUserName!!.text = ""
        replyText!!.text = ""
        replyMessageLayout!!.visibility = View.GONE
        updateListBottomMargin()
    }

    /**
     * Puts a failed placeholder message back into SENDING and runs the add task again with its
     * stored body and its parent's id. The result comes back through the add-result handler above.
     * The list is updated before the token check, so without a token the item shows SENDING but no
     * task starts.
     */
    fun onEventMainThread(event: ResendCommentResult) {
        for (i in comments!!.indices) {
            val isComment = comments!![i]
            if (isComment.javaClass == Comment::class.java) {
                val comment = isComment as Comment
                if (comment.id == placeholderCommentId && comment.body!!.contains(event.commentText)) {
                    val c = Comment(
                        comment.id, true, comment.user, comment.body,
                        comment.publishedAt, comment.publishedAtMicroTime,
                        comment.parent, CommentState.SENDING
                    )
                    CommentsApi.editComment(issuer!!, articleId!!, c)
                    comments!![i] = c
                    adapter!!.setData(comments!!)
                    adapter!!.notifyDataSetChanged()
                    val token: String = TokenStore.get()
                    if (token.isNotEmpty()) {
                        ShowHideProgressCommentsList(true).post()
                        var parentId: String? = null
                        if (comment.parent != null) {
                            parentId = comment.parent!!.id
                        }
                        CommentAddTaskInosmi(
                            token, articleId!!, comment.body!!,
                            parentId
                        ).executeOnThreadCustomExecutor("1")
                    }
                    return
                }
            }
        }
    }

    /**
     * Handles the server result for a delete. Failures react like the add result: re-login on 401,
     * ban layout on 403, and a toast with the server message otherwise. On success, only deletions
     * of a placeholder message change the local list: the first matching placeholder is removed
     * here and in CommentsApi.
     */
    fun onEventMainThread(event: DeleteCommentResult) {
        ShowHideProgressCommentsList(false).post()
        if (!event.isSuccessful) {
            if (event.errorCode != null && event.errorCode.toInt() == 401 && TokenStore.get() != null) {
                attemptLogin()
            } else if (event.errorCode != null && event.errorCode.toInt() == 403) {
                showBanLayout()
            } else {
                Toast.makeText(context, event.errorMessage, Toast.LENGTH_SHORT).show()
            }
            return
        }
        if (event.commentId == placeholderCommentId) {
            for (i in comments!!.indices) {
                val isComment = comments!![i]
                if (isComment.javaClass == Comment::class.java) {
                    val comment = isComment as Comment
                    if (comment.id == placeholderCommentId && comment.body!!.contains(event.commentText)) {
                        CommentsApi.deleteComment(issuer!!, articleId!!, comment.id)
                        comments!!.remove(comment)
                        adapter!!.setData(comments!!)
                        adapter!!.notifyDataSetChanged()
                        break
                    }
                }
            }
            adapter!!.setData(comments!!)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * All spinner changes go through this event, which lets the background load thread drive the
     * spinner as well.
     */
    fun onEventMainThread(event: ShowHideProgressCommentsList) {
        if (event.isShow) {
            progressView!!.visibility = View.VISIBLE
            progressView!!.start()
        } else {
            progressView!!.stop()
            progressView!!.visibility = View.GONE
        }
    }

    fun onEventMainThread(event: CommentLikeDislikeStartedEvent) {
        ShowHideProgressCommentsList(true).post()
    }

    /**
     * After a reaction change, hides the spinner and the reactions panel, then fetches that
     * comment again with the selected reaction. The fetched comment arrives as
     * SingleCommentResultInosmi.
     */
    fun onEventMainThread(event: CommentLikeDislikeFinishedEvent) {
        ShowHideProgressCommentsList(false).post()
        CommentReactionsPanelShow(false, issuer, articleId, null, 0).post()
        CommentGetSingleTaskInosmi(
            event.articleId,
            event.commentId,
            event.selectedReaction
        ).executeOnThreadCustomExecutor("")
    }

    /**
     * Applies a list that includes a new message. The search below is followed by an override:
     * whenever the current list is non-empty, position becomes its size. For example, a current
     * list of 10 gives position 10, the index an eleventh item gets. The new list is then shown.
     * If neither the scroll-down button nor the badge is visible, the list scrolls to that
     * position. Otherwise the button gives way to a badge of 1, or the badge count grows. The last
     * item's id becomes the last viewed one.
     */
    fun onEventMainThread(event: IncomingChatCommentResult) {
        var position = 0
        run breaking@{
            comments!!.forEach {
                if (it.javaClass == Comment::class.java && (it as Comment).id == event.commentId) {
                    return@breaking
                }
                position++
            }
        }
        comments?.let {
            if (!it.isEmpty()){
                position = it.size
            }
        }
        comments = event.comments
        adapter!!.setData(comments!!)
        adapter!!.notifyDataSetChanged()
        if (!scrollDownImage!!.isVisible && !newMessagesLayout!!.isVisible) {
            // Setting this makes onScrolled count the coming scroll toward hiding the reactions
            // panel.
            reactionsPanelShown = true
            commentsList!!.scrollToPosition(position)
        } else {
            if (scrollDownImage!!.isVisible) {
                scrollDownImage!!.visibility = View.GONE
                newMessagesLayout!!.visibility = View.VISIBLE
                newMessagesTextView!!.text = "1"
                newMessagesCount = 1
            } else if (newMessagesLayout!!.isVisible) {
                newMessagesCount++
                newMessagesTextView!!.text = newMessagesCount.toString()
            }
        }
        comments?.let {
            if (it.isNotEmpty()){
                val comment = comments!![comments!!.size - 1] as Comment
                setChatLastViewedCommentId(articleId!!, comment.id)
            }
        }
        // A fresh message means a read receipt is owed again.
        chatReadPending = true
    }

    /**
     * Applies a loaded page. A null list shows the error view. An empty list shows the empty
     * state. Otherwise the list is shown, the chat-closed layout is set from isCommentingOpen, and
     * unread messages are counted from the saved last-viewed id. The scroll target is then chosen,
     * the last item is saved as last viewed and a read receipt is sent. For load-more pages, the
     * first visible comment's id is captured beforehand so the same comment stays in place.
     */
    fun onEventMainThread(event: IncomeCommentsResult) {
        if (event.comments == null) {
            run {
                // Ошибка
                if (repeatView != null) {
                    repeatView!!.visibility = View.VISIBLE
                }
                if (commentsList != null) {
                    commentsList!!.visibility = View.INVISIBLE
                }
            }
        } else {

            if (event.comments?.size == 0) {
                if (repeatView != null) {
                    repeatView!!.visibility = View.VISIBLE
                }
                repeatView?.let { it.displayCommentsEmpty() }
                if (commentsList != null) {
                    commentsList!!.visibility = View.INVISIBLE
                }

            } else {
                if (commentsList != null) {
                    commentsList!!.visibility = View.VISIBLE
                }
                if (repeatView != null) {
                    repeatView!!.visibility = View.GONE
                }
            }

            var lastReadIndex = -1
            val lastViewedCommentId = getChatLastViewedCommentId(articleId!!)
            var position = 0
            var firstId: String? = ""
            // сначала находим позицию, чтобы установить якорь
            if (comments != null && !comments!!.isEmpty() && event.isLoadMore) {
                val linearLayoutManager = commentsList!!.layoutManager as LinearLayoutManager
                position = linearLayoutManager.findFirstVisibleItemPosition()
                // нельзя привязаться к кнопке загрузить остальное
                if (comments!![position] is NextPageComment) {
                    position++
                }
                val firstComment = comments!![position] as Comment
                if (firstComment.id != null) {
                    firstId = firstComment.id
                }
            }
            // A closed chat replaces all input controls with the chat-closed layout; an open one
            // restores login or send controls from the token.
            if (!event.isCommentingOpen) {
                chatClosedLayout!!.visibility = View.VISIBLE
                loginLayout!!.visibility = View.INVISIBLE
                sendMessageLayout!!.visibility = View.INVISIBLE
                sendMessageButton!!.visibility = View.INVISIBLE
            } else {
                chatClosedLayout!!.visibility = View.INVISIBLE
                updateSendButtonVisibility()
            }

            adapter!!.setCommentingOpen(event.isCommentingOpen)

            comments = event.comments

            if (comments != null && !comments!!.isEmpty() && !event.isLoadMore) {
                var index = 0
                for (isComment in comments!!) {
                    // For example, with 30 items and the last viewed comment at index 24, index
                    // becomes 25, the following comment is passed to setReplyToId, the unread
                    // count is 30 - 25 = 5, the badge shows "5" and lastReadIndex is 25. When the
                    // last viewed comment is the final item, nothing is counted.
                    if (isComment is Comment && isComment.id == lastViewedCommentId) {
                        if (index < comments!!.size - 1) {
                            index++
                            val nextComment = comments!![index] as Comment
                            adapter!!.setReplyToId(nextComment.id)
                            // устанавливаем количество новых сообщений
                            val unreadCount = comments!!.size - index
                            if (unreadCount > 0) {
                                newMessagesCount = unreadCount
                                newMessagesLayout!!.visibility = View.VISIBLE
                                if (unreadCount < 100) {
                                    newMessagesTextView!!.text = unreadCount.toString()
                                } else {
                                    newMessagesTextView!!.text = "99+"
                                }
                            }
                            lastReadIndex = index
                        }
                        break
                    }
                    index++
                }
            }
            adapter!!.setData(comments!!)
            adapter!!.notifyDataSetChanged()
            // Re-marks reported comments in the new list; this also pushes the data to the adapter
            // again.
            markComplainedComments()
            if (comments!!.size > 0 && !event.isLoadMore) {
                // On a first page the target is the argument comment if present, then the first
                // unread item, then the last item. If the argument id is not found, the position
                // stays 0.
                if (!commentId.isNullOrEmpty()) {
                    // позиция комментария из аргументов
                    var index = 0
                    for (isComment in comments!!) {
                        if (isComment is Comment && isComment.id == commentId) {
                            position = index
                            break
                        }
                        index++
                    }
                } else if (lastReadIndex >= 0) {
                    position = lastReadIndex
                } else {
                    position = comments!!.size - 1
                }
            } else if (comments!!.size > 0 && event.isLoadMore && firstId != null) {
                // находим позицию, где был первый комментарий до загрузки
                var index = 0
                for (isComment in comments!!) {
                    if (isComment is Comment && isComment.id == firstId) {
                        position = index
                        break
                    }
                    index++
                }
            }

            // запоминаем последний просмотренный комментарий
            if (comments != null && !comments!!.isEmpty() && !event.isLoadMore) {
                val lastIsComment = comments!![comments!!.size - 1] as Comment
                setChatLastViewedCommentId(articleId!!, lastIsComment.id)
            }
            commentsList!!.scrollToPosition(position)
            markChatAsRead()
        }
    }

    /**
     * Applies a refreshed comment after a reaction change. The first returned comment is matched
     * by id. The local copy is rebuilt as SEND_OK with the server's reactions, and only the unit
     * whose type equals the selected reaction has isOn set. Any exception leaves the local item
     * unchanged.
     */
    fun onEventMainThread(event: SingleCommentResultInosmi) {
        if (event.isSuccessful) {
            var c: Comment? = null
            if (event.comments != null) {
                val isComment = event.comments[0]
                if (isComment != null) {
                    c = isComment
                }
            }
            if (c != null) {
                for (i in comments!!.indices) {
                    val existingC = comments!![i]
                    if (existingC.javaClass == Comment::class.java) {
                        val comment = existingC as Comment
                        if (comment.id == c.id) {
                            try {
                                val ct = Comment(
                                    comment.id, true, comment.user,
                                    comment.body, comment.publishedAt,
                                    comment.publishedAtMicroTime,
                                    comment.parent, CommentState.SEND_OK
                                )
                                val r = c.reactions
                                for (ru in r!!.reactionUnits) {
                                    ru.isOn = false
                                    if (ru.type == event.selectedReaction.type) {
                                        ru.isOn = true
                                    }
                                }
                                ct.reactions = c.reactions
                                CommentsApi.editComment(issuer!!, articleId!!, ct)
                                comments!![i] = ct
                                adapter!!.setData(comments!!)
                                adapter!!.notifyDataSetChanged()
                            } catch (e: java.lang.Exception) {
                            }
                            break
                        }
                    }
                }
            }
        } else {
            event.errorCode?.toInt()
        }
    }

    /**
     * Success opens the single-comment view for the first returned comment. A 404 opens the error
     * view instead, and other failures are ignored.
     */
    fun onEventMainThread(event: SingleCommentResult) {
        if (event.isSuccessful) {
            var c: Comment? = null
            if (event.comments != null) {
                val isComment = event.comments[0]
                if (isComment != null) {
                    c = isComment
                }
            }
            if (c != null) {
                SingleCommentViewOpenedEvent(c).post()
            }
        } else {
            if (event.errorCode != null && event.errorCode.toInt() == 404) {
                SingleCommentErrorViewOpenedEvent().post()
            }
        }
    }

    /**
     * A read receipt refused with 403 means the user is banned, so the ban layout is shown; other
     * failures are ignored.
     */
    fun onEventMainThread(event: ChatMessagesReadResult) {
        if (!event.isSuccessful) {
            if (event.errorCode != null && event.errorCode.toInt() == 403) {
                showBanLayout()
            }
        }
    }

    companion object {
        /**
         * Net upward scroll, in pixels, needed before the scroll-down button appears.
         */
        private val scrollThreshold: Int? = 400
    }
}

/*
 * Shows one article's chat comments in a list with a message box, a reply panel, a floating
 * reactions panel and per-row moderation sheets, and keeps all of them in step with results posted
 * on the default EventBus. Setup in onCreateView registers for events, binds the views and then
 * loads comments from saved state, from CommentsFetchTask when a login token exists, or from
 * CommentsCache on a background thread. Each onEventMainThread overload edits the shared
 * `comments` list in place, mirrors the change into CommentsCache, then pushes the whole list to
 * the adapter again. Blocked and complained comment ids (per article) and user ids (global) are
 * kept as comma-joined strings in preferences and are re-applied to the rows after every full
 * load. Own messages go in first as a row with the fixed pending id in state SENDING, and the add
 * result later moves that row to SEND_MODERATION or SEND_ERROR.
 */
package com

import android.app.Activity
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
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import de.greenrobot.event.EventBus
import kotlin.math.abs
import org.koin.core.context.GlobalContext
import ru.belrolia.composable.settings.SettingsActivityComposable
import ru.belrolia.radioSp21.views.ProgressViewBest
import ru.belrolia.radioSp21.views.isViewVisible
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.comment.ChatComment
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.data.comment.CommentState
import ru.belrolia.reader4.data.comment.IComment
import ru.belrolia.reader4.data.comment.NextPageComment
import ru.belrolia.reader4.data.comment.User
import ru.belrolia.reader4.event.CommentBlockContent
import ru.belrolia.reader4.event.CommentBlockUser
import ru.belrolia.reader4.event.CommentComplain
import ru.belrolia.reader4.event.CommentReactionsPanelShow
import ru.belrolia.reader4.event.CommentUserComplain
import ru.belrolia.reader4.event.CommentsBottomSheetDialogShow
import ru.belrolia.reader4.event.FeedHorzBlockTopCommentBottomSheetDialogShow
import ru.belrolia.reader4.event.SingleCommentResultInosmi
import ru.belrolia.reader4.event.comments.AddCommentResult
import ru.belrolia.reader4.event.comments.BlockCommentResult
import ru.belrolia.reader4.event.comments.BlockUserResult
import ru.belrolia.reader4.event.comments.ChatMessagesReadResult
import ru.belrolia.reader4.event.comments.CommentBlockedUsersResult
import ru.belrolia.reader4.event.comments.CommentLikeDislikeFinishedEvent
import ru.belrolia.reader4.event.comments.CommentLikeDislikeStartedEvent
import ru.belrolia.reader4.event.comments.DeleteCommentResult
import ru.belrolia.reader4.event.comments.IncomeCommentsResult
import ru.belrolia.reader4.event.comments.IncomingChatCommentResult
import ru.belrolia.reader4.event.comments.IncomingChatUserNotificationResult
import ru.belrolia.reader4.event.comments.ParentCommentTapResult
import ru.belrolia.reader4.event.comments.ReplyCommentResult
import ru.belrolia.reader4.event.comments.ReportCommentResult
import ru.belrolia.reader4.event.comments.ReportCommentUserResult
import ru.belrolia.reader4.event.comments.ResendCommentResult
import ru.belrolia.reader4.event.comments.ShowHideProgressCommentsList
import ru.belrolia.reader4.event.comments.SingleCommentErrorViewOpenedEvent
import ru.belrolia.reader4.event.comments.SingleCommentResult
import ru.belrolia.reader4.event.comments.SingleCommentViewOpenedEvent
import ru.belrolia.reader4.event.comments.WarningBanViewClosedEvent
import ru.belrolia.reader4.event.settings.DoResetStyle
import ru.belrolia.reader4.event.settings.DoSettingsOnActivityResult
import ru.belrolia.reader5.asynctask.ChatMessagesReadTaskInosmi
import ru.belrolia.reader5.asynctask.CommentAddTaskInosmi
import ru.belrolia.reader5.asynctask.CommentGetSingleTaskInosmi
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialog
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialogBlocked
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialogBlockedUser
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialogOwn
import ru.belrolia.reader5.dialog.FeedHorzBlockTopCommentBottomSheetDialog
import ru.belrolia.reader5.listener.CaptionChangedImpl
import ru.belrolia.reader5.listener.ReactionsViewInosmiOnTouchListenerImpl
import ru.belrolia.inosmi.ui.view.MediumTextView
import ru.belrolia.reader5.ui.view.ReactionsViewInosmi
import ru.belrolia.reader5.ui.view.RegTextView
import ru.belrolia.reader5.ui.view.TryToReloadView
import ru.belrolia.riadata.settings.consts.SettingsFragmentId
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.getBlockedUserIds
import ru.belrolia.riadata.settings.di.modules.getChatBlockedIds
import ru.belrolia.riadata.settings.di.modules.getChatComplainIds
import ru.belrolia.riadata.settings.di.modules.getChatComplainUserIds
import ru.belrolia.riadata.settings.di.modules.getChatLastViewedCommentId
import ru.belrolia.riadata.settings.di.modules.setBlockedUserIds
import ru.belrolia.riadata.settings.di.modules.setChatBlockedIds
import ru.belrolia.riadata.settings.di.modules.setChatComplainIds
import ru.belrolia.riadata.settings.di.modules.setChatComplainUserIds
import ru.belrolia.riadata.settings.di.modules.setChatLastViewedCommentId
import ru.belrolia.riadata.settings.di.modules.userAccountAvatar
import ru.belrolia.riadata.settings.di.modules.userAccountId
import ru.belrolia.riadata.settings.di.modules.userAccountName

/**
 * Most view fields are lateinit and are bound only in onCreateView, so any event handler that
 * touches them expects the view to exist; the registration made there is the only way events reach
 * this instance.
 */
class ChatCommentsFragment : BaseCommentsFragment() {
    lateinit var commentsList: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var reactionLikeView: ImageView
    lateinit var reactionSmileView: ImageView
    lateinit var reactionAmazingView: ImageView
    lateinit var reactionSadView: ImageView
    lateinit var reactionAngryView: ImageView
    lateinit var reactionDislikeView: ImageView
    lateinit var reactionsLayout: ConstraintLayout
    lateinit var reactionsView: ReactionsViewInosmi
    /**
     * Number of touch listeners installed on reactionsView; the setup loop passes indices 0 and 1
     * to setReactionViewTouchListener.
     */
    private val reactionTouchCount = 2
    /**
     * Set from each CommentReactionsPanelShow event. While it is true, list scrolling adds up in
     * replyPanelScrollOffset and the swipe helper stays detached from the list.
     */
    var reactionsPanelShown: Boolean = false

    /**
     * Nullable because findViewById may find no view with that id; every use checks for null
     * first.
     */
    var reloadView: TryToReloadView? = null

    /**
     * Rows shown by the adapter, which may include NextPageComment placeholders as well as Comment
     * rows. It stays null until a restore or a load sets it, and most handlers dereference it with
     * `!!`.
     */
    var comments: ArrayList<IComment>? = null
    var adapter: CommentsAdapter? = null
    /**
     * Both ids come from the "Issuer" and "ArticleId" bundle keys and key every CommentsCache call
     * and task this fragment starts.
     */
    var issuer: String? = null
    var articleId: String? = null
    /**
     * Taken from the "CommentId" argument when non-empty. After a full load the list scrolls to
     * the row with this id, and to offsetPosition if no such row exists.
     */
    var highlightCommentId: String? = null

    var itemTouchHelper: ItemTouchHelper? = null

    lateinit var sendMessageLayout: RelativeLayout
    lateinit var messageEditText: TextInputEditText
    lateinit var sendMessageButton: Button
    lateinit var loginLayout: RelativeLayout
    lateinit var loginTextView: RegTextView
    lateinit var banLayout: RelativeLayout
    lateinit var banTextView: RegTextView
    lateinit var banWriteTextView: RegTextView
    lateinit var chatClosedLayout: RelativeLayout
    lateinit var chatClosedTitleView: RegTextView
    lateinit var chatClosedTextView: RegTextView
    lateinit var replyMessageLayout: RelativeLayout
    lateinit var replyUserNameView: MediumTextView
    lateinit var replyTextView: RegTextView
    lateinit var replyMessageCloseButton: Button
    /**
     * Id of the comment being answered. It is non-null only while the reply panel shows, it goes
     * to CommentAddTaskInosmi as the parent id, and it makes updateListBottomMargin add the reply
     * panel's height.
     */
    var replyToCommentId: String? = null
    lateinit var commentsListImageView: ImageView
    lateinit var newMessagesLayout: RelativeLayout
    lateinit var newMessagesTextView: RegTextView
    /**
     * Count shown on the new-messages badge. Scrolling down lowers it toward the number of rows
     * below the last fully visible one, and each incoming comment raises it by one while the badge
     * shows.
     */
    var newMessagesCount = 0
    var scrollButtonVisible: Boolean = false
    /**
     * Running sum of -dy from the scroll listener, so it grows as the user scrolls toward older
     * rows. It is compared with scrollHideLimit and set back to zero by hideNewMessagesButton.
     */
    var scrollOffsetY: Int = 0
    /**
     * Scroll distance since the reactions panel last opened; it is reset to zero on each
     * CommentReactionsPanelShow.
     */
    var replyPanelScrollOffset: Int = 0

    lateinit var progressView: ProgressViewBest
    /**
     * Gate for markChatMessagesRead, so the read marker goes out once per batch; the
     * incoming-comment handler sets it back to true.
     */
    var unreadMarkPending = true

    /**
     * Set by a "site_user_ban" notification and consumed when the warning view closes, which then
     * shows the ban layout instead of the input.
     */
    private var userBanned = false

    // Temporary id of own comments that are not yet confirmed by the server
    val pendingCommentId = "12345"
    /**
     * Pixels of scrolling after which the open reactions panel hides. For example, dy of -50 then
     * -30 gives an absolute sum of 80, which is over 70, so the panel goes.
     */
    var scrollShowThreshold: Int = 70

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the screen in a fixed order: views first, then listeners, then state from the bundle,
     * and the draft last. Several helpers called on the way read views bound above them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // greenrobot EventBus throws if the same subscriber registers twice, so the check keeps a
        // repeated onCreateView on the same instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val rootView: View = inflater.inflate(LayoutIds.fragment_comments, container, false)

        // Bound first because ShowHideProgressCommentsList events posted later in this method come
        // from the main thread and are handled at once, and that handler uses progressView.
        this.progressView = rootView.findViewById(ResourceIds.fragment_comments_progress_view)

        loginLayout = rootView.findViewById(ResourceIds.login_layout)
        loginTextView = rootView.findViewById(ResourceIds.login_text_view)
        loginTextView.applyScaledFont(FontRes.chat_login_layout_inosmi)
        // Needs loginTextView to be bound and its font set, since the spans are set on the text it
        // ends up showing.
        setupLoginText()

        banLayout = rootView.findViewById(ResourceIds.ban_layout)
        banTextView = rootView.findViewById(ResourceIds.ban_text_view)
        banTextView.applyScaledFont(FontRes.chat_ban_layout_inosmi)
        banWriteTextView = rootView.findViewById(ResourceIds.ban_write_text_view)
        banWriteTextView.applyScaledFont(FontRes.chat_ban_layout_inosmi)
        setupBanWriteText()

        this.reloadView = rootView.findViewById(ResourceIds.articlesListRepeat)

        // The retry listener is set up only when the layout has this view; it starts hidden and
        // the comments result shows it on a null or empty list.
        if (reloadView != null) {
            reloadView!!.setTryReloadClickListener { view: View? -> this.onRetryClick(view) }
            reloadView!!.visibility = View.GONE
        }

        chatClosedLayout = rootView.findViewById(ResourceIds.chat_closed_layout)
        chatClosedTitleView = rootView.findViewById(ResourceIds.chat_closed_title_view)
        chatClosedTitleView.applyScaledFont(FontRes.chat_closed_layout_inosmi)
        chatClosedTextView = rootView.findViewById(ResourceIds.chat_closed_text_view)
        chatClosedTextView.applyScaledFont(FontRes.chat_closed_layout_inosmi)

        reactionLikeView = rootView.findViewById(ResourceIds.item_comment_reaction_like_view)
        reactionSmileView = rootView.findViewById(ResourceIds.item_comment_reaction_haha_view)
        reactionAmazingView = rootView.findViewById(ResourceIds.item_comment_reaction_wow_view)
        reactionSadView = rootView.findViewById(ResourceIds.item_comment_reaction_sad_view)
        reactionAngryView = rootView.findViewById(ResourceIds.item_comment_reaction_angry_view)
        reactionDislikeView = rootView.findViewById(ResourceIds.item_comment_reaction_dislike_view)

        // One CaptionChangedImpl is shared by every reactions touch listener and is given all six
        // reaction image views.
        val captionChangedListener = CaptionChangedImpl()
        captionChangedListener.setCaptionViewLike(reactionLikeView)
        captionChangedListener.setCaptionViewAmazing(reactionAmazingView)
        captionChangedListener.setCaptionViewSmile(reactionSmileView)
        captionChangedListener.setCaptionViewSad(reactionSadView)
        captionChangedListener.setCaptionViewAngry(reactionAngryView)
        captionChangedListener.setCaptionViewDislike(reactionDislikeView)

        reactionsLayout = rootView.findViewById(ResourceIds.item_comment_reactions_layout)
        reactionsView = rootView.findViewById(ResourceIds.item_comment_reactions_view)

        // Each index gets its own listener instance, all reporting to the shared caption listener.
        for (i in 0 until reactionTouchCount) {
            val reactionsOnTouchListener =
                ReactionsViewInosmiOnTouchListenerImpl()
            reactionsOnTouchListener.setOnCaptionChangedListener(captionChangedListener)
            reactionsView.setReactionViewTouchListener(reactionsOnTouchListener, i)
        }

        newMessagesLayout = rootView.findViewById(ResourceIds.comments_new_messages_layout)
        newMessagesTextView = rootView.findViewById(ResourceIds.comments_new_messages_text_view)
        // Tapping the badge scrolls to the adapter's last row; it does not reset the badge count.
        newMessagesLayout.setOnClickListener { view: View -> this.scrollToLastComment(view) }

        sendMessageLayout = rootView.findViewById(ResourceIds.send_message_layout)
        messageEditText = rootView.findViewById(ResourceIds.message_edit_text)
        messageEditText.setHint(R.string.chat_comment_send_hint)
        messageEditText.applyScaledFont(FontRes.chat_send_message_edit_inosmi)
        sendMessageButton = rootView.findViewById(ResourceIds.send_message_button)
        sendMessageButton.setOnClickListener { view: View -> this.onSendClick(view) }
        // Runs on every edit, including the setText calls in this class, so clearing the box after
        // a send also clears the stored draft.
        messageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // After each change it recomputes the list margin and the send button, then stores the
            // draft per articleId. Empty text removes the draft, so an empty box is never restored
            // later.
            override fun afterTextChanged(s: Editable) {
                updateListBottomMargin()
                updateSendButtonBackground()

                if (articleId!!.isNotEmpty()) {
                    if (messageEditText.text!!.toString().isNotEmpty()) {
                        GlobalContext.get().get<RiaBestPrefs>()
                            .setChatDraftMessageText(
                                articleId!!,
                                messageEditText.text!!.toString()
                            )
                    } else {
                        GlobalContext.get().get<RiaBestPrefs>()
                            .cleanChatDraftMessageText(articleId)
                    }
                }
            }
        })

        // Starts with no reply target, so the first margin pass leaves out the reply panel's
        // height.
        replyToCommentId = null
        replyMessageLayout = rootView.findViewById(ResourceIds.reply_message_layout)
        replyUserNameView = rootView.findViewById(ResourceIds.reply_message_user_name)
        replyUserNameView.applyScaledFont(FontRes.chat_item_parent_user_name_inosmi)
        replyTextView = rootView.findViewById(ResourceIds.reply_message_text)
        replyTextView.applyScaledFont(FontRes.chat_item_parent_body_inosmi)
        replyMessageCloseButton = rootView.findViewById(ResourceIds.reply_message_close_button)
        replyMessageCloseButton.setOnClickListener { view: View -> this.onReplyCloseClick(view) }

        this.commentsList = rootView.findViewById(ResourceIds.fragment_comments_list)
        commentsList.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        commentsList.setLayoutManager(layoutManager)
        // The adapter is created before the scroll listener and the swipe helper, and both of
        // those read it.
        adapter = CommentsAdapter(activity)
        // The rows' menu opens the sheet that complains about or blocks a comment or its author.
        adapter!!.menuVisible = true
        commentsList.setAdapter(adapter)

        // Drives three things from scroll deltas: hiding the reactions panel, shrinking the
        // new-messages count, and showing or hiding the jump-to-bottom button.
        commentsList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Once the panel is open, scrolling in either direction adds to its absolute
                    // offset, and past scrollShowThreshold the panel is hidden;
                    // reactionsPanelShown itself stays true until the next show event.
                    if (reactionsPanelShown) {
                        replyPanelScrollOffset -= dy
                        val absDeltaOffset = abs(replyPanelScrollOffset)

                        if (absDeltaOffset > scrollShowThreshold) {
                            reactionsLayout.visibility = View.GONE
                        }
                    }

                    scrollOffsetY -= dy

                    // The count can only shrink here. For example, with 50 rows and the last fully
                    // visible row at 45, delta is 49 - 45 = 4, so a count of 10 drops to 4. When
                    // row 49 becomes visible the badge hides. A position of 0 or -1 (no fully
                    // visible row) is skipped.
                    if (newMessagesLayout.isViewVisible()) {
                        val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (lastVisiblePosition > 0) {
                            val delta = comments!!.size - lastVisiblePosition - 1
                            if (newMessagesCount >= delta) {
                                newMessagesCount = delta
                                newMessagesTextView.text =
                                    if (delta < 100) delta.toString() else "99+"
                                if (lastVisiblePosition >= comments!!.size - 1) {
                                    newMessagesLayout.visibility = View.GONE
                                }
                            }
                        }
                    }

                    // The button appears only while scrolling up (dy < 0) once the accumulated
                    // offset passes scrollHideLimit, and never while the badge shows, so the two
                    // controls do not appear together.
                    if (scrollOffsetY > scrollHideLimit!! && dy < 0 && !scrollButtonVisible) {
                        if (!newMessagesLayout.isViewVisible()) {
                            scrollButtonVisible = true
                            commentsListImageView.visibility = View.VISIBLE
                        }
                    }

                    // Hidden again when scrolling down brings the offset back under the limit. It
                    // is set INVISIBLE rather than GONE, so it keeps its place in the layout.
                    if (scrollOffsetY < scrollHideLimit!! && dy > 0 && scrollButtonVisible) {
                        if (!newMessagesLayout.isViewVisible()) {
                            scrollButtonVisible = false
                            commentsListImageView.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        )

        // Bound after the scroll listener is added; the listener only reads it from scroll
        // callbacks, which come after this method returns.
        commentsListImageView = rootView.findViewById(ResourceIds.comments_list_image_view)
        commentsListImageView.setOnClickListener { view: View -> this.onNewMessagesClick(view) }

        // Chooses between the login prompt and the message box from the login token before any
        // comments arrive; a later comments result can replace it with the closed-chat layout.
        updateInputVisibility()
        // Needs both the adapter and commentsList, which are set above.
        setupItemTouchHelper()

        // Restore the state
        val extras = if (savedInstanceState != null) savedInstanceState else arguments
        // onSaveInstanceState writes the same "ArticleId" and "Issuer" keys, so a restored bundle
        // and the first arguments are read the same way.
        if (extras != null) {
            articleId = extras.getString("ArticleId")
            issuer = extras.getString("Issuer")

            // Without both ids, nothing can be loaded: the progress view is hidden and the view
            // returns early, skipping the draft, the analytics event and the margin pass.
            if (TextUtils.isEmpty(issuer) || TextUtils.isEmpty(articleId)) {
                ShowHideProgressCommentsList(false).post()
                return rootView
            }

            if (!TextUtils.isEmpty(extras.getString("CommentId"))) {
                highlightCommentId = extras.getString("CommentId")
            }

            // A non-empty saved list is shown at once at the saved first position, with no network
            // or cache load. Otherwise the progress view shows and a load starts.
            val cmnts = extras.getParcelableArrayList<IComment>("comments_state_data")
            if (cmnts != null && !cmnts.isEmpty()) {
                comments = cmnts

                adapter!!.setArticleId(articleId)
                adapter!!.setIssuer(issuer)
                adapter!!.setData(comments!!)
                adapter!!.notifyDataSetChanged()

                ShowHideProgressCommentsList(false).post()
                val position = extras.getInt("comments_state_position", 0)
                commentsList.scrollToPosition(position)
            } else {
                ShowHideProgressCommentsList(true).post()

                adapter!!.setArticleId(articleId)
                adapter!!.setIssuer(issuer)

                val userToken = UserSession.getLoginToken()

                // With a login token the fetch goes through CommentsFetchTask; without one,
                // comments come from CommentsCache on a background thread. issuer is already known
                // to be non-empty here.
                if (issuer != null && userToken.isNotEmpty()) {
                    CommentsFetchTask(issuer!!, userToken).executeOnThreadCustomExecutor("")
                } else {
                    loadCommentsInBackground(issuer!!, articleId!!)
                }
            }
        } else {
            ShowHideProgressCommentsList(false).post()
        }

        // restore draft message
        val commentDraftText = GlobalContext.get().get<RiaBestPrefs>()
            .getChatDraftMessageText(articleId!!)

        if (commentDraftText.isNotEmpty()) {
            messageEditText.setText(commentDraftText)
        }

        // Records one "Open" action for the chat screen each time the view is created with both
        // ids present.
        val eventBuilder = AnalyticsEvent.AnalyticsEventBuilder().put("Action", "Open")
        AnalyticsTracker2.getInstance().track(ReaderApp.getInstance(), "ChatScreen", eventBuilder.build())

        updateListBottomMargin()

        return rootView
    }

    /**
     * Unregisters before the views go away so that no event handler runs against destroyed views,
     * then clears the adapter's data.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        if (adapter != null) {
            adapter!!.clearAll()
        }

        super.onDestroyView()
    }


    /**
     * Swipe-only helper: no drag directions and swipe to the left, with the adapter handed to
     * SwipeCallback. The reactions handler detaches and reattaches this same helper.
     */
    fun setupItemTouchHelper() {
        if (adapter != null) {
            val swipeCallback = SwipeCallback(0, ItemTouchHelper.LEFT, adapter!!)
            itemTouchHelper = ItemTouchHelper(swipeCallback)
            itemTouchHelper!!.attachToRecyclerView(commentsList)
        }
    }

    /** Back from sign-in or sign-up (CommentsActivity's result): the input and the list follow the signed-in user. */
    fun onEventMainThread(event: DoSettingsOnActivityResult) {
        // Ignores the result when the fragment is not active or sign-in did not return RESULT_OK.
        // After success, it refetches only when both ids and a login token are present.
        if (!isFragmentActive() || event.resultCode != Activity.RESULT_OK) return
        updateInputVisibility()
        updateListBottomMargin()
        val userToken = UserSession.getLoginToken()
        if (issuer != null && articleId != null && userToken.isNotEmpty()) {
            CommentsFetchTask(issuer!!, userToken).executeOnThreadCustomExecutor("")
        }
    }

    /**
     * Re-picks the night or day drawables after a style reset; it does nothing if the fragment is
     * inactive or no adapter exists yet.
     */
    fun onEventMainThread(event: DoResetStyle) {
        if (!isFragmentActive()) {
            return
        }

        if (adapter == null) return

        updateThemeIcons()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Refreshes the theme drawables on each resume, since the night mode may have changed while
     * the fragment was paused.
     */
    override fun onResume() {
        super.onResume()

        updateThemeIcons()
    }

    /**
     * Saves the list and the first fully visible position only when there are rows, so an empty
     * chat is loaded again on recreate. The ids are always saved, because onCreateView needs them
     * to load.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (comments != null && comments!!.size > 0) {
            outState.putParcelableArrayList("comments_state_data", comments)
            val location =
                (commentsList.layoutManager as LinearLayoutManager?)!!.findFirstCompletelyVisibleItemPosition()
            outState.putInt("comments_state_position", location)
        }

        outState.putString("ArticleId", articleId)
        outState.putString("Issuer", issuer)
    }

    /**
     * Opens the settings flow at its sign-in request; DoSettingsOnActivityResult brings the result
     * back here.
     */
    fun showLoginScreen() {
        SettingsActivityComposable.start(requireActivity(), SettingsFragmentId.REQUEST_SIGN_IN)
    }

    /**
     * Builds the login prompt with two clickable ranges at fixed character offsets into the string
     * resource; the first range opens sign-in and the second opens sign-up.
     * SpannableString.setSpan throws IndexOutOfBoundsException if an end offset passes the text
     * length, so the offsets have to match every translation of that string.
     */
    fun setupLoginText() {
        val loginText =
            SpannableString(resources.getString(R.string.comments_login_text))
        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                showLoginScreen()
            }

            // Draws the range in the primary tint without an underline; it does not change how
            // taps are handled.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextResources.getColor(loginTextView.context, ColorResources2.tint_primary)
                ds.isUnderlineText = false
            }
        }
        loginText.setSpan(clickableSpan, 30, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                openSignUpScreen()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextResources.getColor(loginTextView.context, ColorResources2.tint_primary)
                ds.isUnderlineText = false
            }
        }
        loginText.setSpan(clickableSpan, 41, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        loginTextView.text = loginText
        // LinkMovementMethod is what sends taps to ClickableSpan.onClick, and the transparent
        // highlight removes the colored box drawn behind a pressed span.
        loginTextView.movementMethod = LinkMovementMethod.getInstance()
        loginTextView.highlightColor = Color.TRANSPARENT
    }

    /**
     * Colors the text of the ban notice from offset 25 to its end with the primary tint and no
     * underline, and sets the same movement method and transparent highlight as the login text.
     */
    fun setupBanWriteText() {
        val banText =
            SpannableString(resources.getString(R.string.comments_ban_write_text))
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextResources.getColor(banWriteTextView.context, ColorResources2.tint_primary)
                ds.isUnderlineText = false
            }
        }
        banText.setSpan(clickableSpan, 25, banText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        banWriteTextView.text = banText
        banWriteTextView.movementMethod = LinkMovementMethod.getInstance()
        banWriteTextView.highlightColor = Color.TRANSPARENT
    }

    /**
     * Shows the ban layout and hides both the login prompt and the message box. It does not
     * recompute the list margin.
     */
    fun showBanState() {
        banLayout.visibility = View.VISIBLE
        loginLayout.visibility = View.INVISIBLE
        sendMessageLayout.visibility = View.INVISIBLE
        sendMessageButton.visibility = View.INVISIBLE
    }

    fun openSignUpScreen() {
        SettingsActivityComposable.start(requireActivity(), SettingsFragmentId.REQUEST_SIGN_UP)
    }

    /**
     * Uses getLoginToken, a non-null string checked only for being empty, to choose between the
     * login prompt and the message box.
     */
    fun updateInputVisibility() {
        val userToken = UserSession.getLoginToken()

        if (userToken.isNotEmpty()) {
            loginLayout.visibility = View.INVISIBLE
            sendMessageLayout.visibility = View.VISIBLE
            sendMessageButton.visibility = View.VISIBLE
        } else {
            loginLayout.visibility = View.VISIBLE
            sendMessageLayout.visibility = View.INVISIBLE
            sendMessageButton.visibility = View.INVISIBLE
        }
    }

    /**
     * The check lets the text watcher and updateThemeIcons call this before the button is bound.
     * Non-empty text picks the active drawable and empty text the disabled one.
     */
    fun updateSendButtonBackground() {
        if (::sendMessageButton.isInitialized) {
            sendMessageButton.background = if (messageEditText.text!!.isNotEmpty()) {
                ContextResources.getDrawable(sendMessageButton.context, DrawableResources.send_message_inosmi)
            } else {
                ContextResources.getDrawable(sendMessageButton.context, DrawableResources.send_message_disabled_white_inosmi)
            }
        }
    }

    /**
     * Uses the default bottom margin unless a bottom panel shows; the first visible one of login,
     * closed or ban sets the margin to its own height. measure(0, 0) asks for the natural size
     * with no limits, so the height is known before layout. The reply panel's height is then
     * added. For example, a login panel of 120 px plus a reply panel of 80 px gives 200. The
     * method ends by scrolling to the last row.
     */
    fun updateListBottomMargin() {
        var margin = resources.getDimension(DimenRes.comment_list_bottom_margin).toInt()
        if (loginLayout.visibility == View.VISIBLE) {
            loginLayout.measure(0, 0)
            margin = loginLayout.measuredHeight
        } else if (chatClosedLayout.visibility == View.VISIBLE) {
            chatClosedLayout.measure(0, 0)
            margin = chatClosedLayout.measuredHeight
        } else if (banLayout.visibility == View.VISIBLE) {
            banLayout.measure(0, 0)
            margin = banLayout.measuredHeight
        }

        val commentsListLayoutParams = commentsList.layoutParams as RelativeLayout.LayoutParams
        commentsListLayoutParams.bottomMargin = margin
        if (replyToCommentId != null) {
            replyMessageLayout.measure(0, 0)
            commentsListLayoutParams.bottomMargin += replyMessageLayout.measuredHeight
        }
        commentsList.scrollToPosition(adapter!!.itemCount - 1)
    }

    /**
     * Masks uiMode down to the night bits; a mode that is neither NO nor YES leaves the close
     * button's background as it was.
     */
    fun updateThemeIcons() {
        when (requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                replyMessageCloseButton.background =
                    requireContext().resources.getDrawable(DrawableResources.ic_close_reply_inosmi)
            }

            Configuration.UI_MODE_NIGHT_YES -> {
                replyMessageCloseButton.background =
                    requireContext().resources.getDrawable(DrawableResources.ic_close_reply_inosmi_dark)
            }
        }

        // The send button's drawable is picked again as well, so both theme-dependent backgrounds
        // change together.
        updateSendButtonBackground()
    }

    /**
     * Re-applies this article's stored blocked-comment ids to the current rows. Splitting "a,b,"
     * gives a trailing empty entry, which is skipped. A matching row becomes a copy with the
     * complaint text as its body and state COMMENT_BLOCK. A row whose parent matches keeps its own
     * body and state, with SEND_OK when its state is null, and gets a rebuilt parent. Each copy
     * goes to CommentsCache and to the same list index.
     */
    fun markChatBlockedComments() {
        val blockedCommentIds = getChatBlockedIds(articleId)!!
        for (blockedCommentId in blockedCommentIds.split(",".toRegex()).toTypedArray()) {
            if (blockedCommentId.isNotEmpty()) {
                // i counts every row, including ones that are not Comment, so it stays equal to
                // the row's index in comments.
                var i = 0
                for (comment in comments!!) {
                    if (comment is Comment) {
                        if (comment.id == blockedCommentId) {
                            val newComment = Comment(
                                blockedCommentId, true, comment.user,
                                ReaderApp.getInstance().resources
                                    .getString(R.string.comments_complain_text),
                                comment.publishedAt, comment.publishedAtMicroTime, comment.parent,
                                CommentState.COMMENT_BLOCK
                            )

                            CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                            // ArrayList.set does not count as a structural change, so replacing an
                            // element while the for-each loop runs does not throw
                            // ConcurrentModificationException.
                            comments!![i] = newComment
                        }

                        val parent = comment.parent
                        if (parent != null && parent.id == blockedCommentId) {
                            val newParentComment = Comment(
                                parent.id, true, parent.user,
                                ReaderApp.getInstance().resources
                                    .getString(R.string.comments_complain_text),
                                parent.publishedAt, parent.publishedAtMicroTime,
                                parent.parent, CommentState.COMMENT_BLOCK
                            )

                            val newComment = Comment(
                                comment.id, true, comment.user, comment.body,
                                comment.publishedAt, comment.publishedAtMicroTime, newParentComment,
                                comment.state ?: CommentState.SEND_OK
                            )

                            CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                            comments!![i] = newComment
                        }
                    }
                    i++
                }
            }
        }

        // The adapter gets the whole list again and redraws everything, even when no id matched.
        adapter!!.setData(comments!!)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Same pass as markChatMessagesRead's neighbours for blocked comments, but it reads this
     * article's complained-comment ids and sets COMMENT_COMPLAIN. Matching rows and matching
     * parents both get the complaint text as their body.
     */
    fun markChatComplainedComments() {
        val complainedCommentIds = getChatComplainIds(articleId)!!
        for (complainedCommentId in complainedCommentIds.split(",".toRegex()).toTypedArray()) {
            if (complainedCommentId.isNotEmpty()) {
                var i = 0
                for (comment in comments!!) {
                    if (comment is Comment) {
                        if (comment.id == complainedCommentId) {
                            val newComment = Comment(
                                complainedCommentId, true, comment.user,
                                ReaderApp.getInstance().resources
                                    .getString(R.string.comments_complain_text),
                                comment.publishedAt, comment.publishedAtMicroTime, comment.parent,
                                CommentState.COMMENT_COMPLAIN
                            )

                            CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                            comments!![i] = newComment
                        }

                        val parent = comment.parent
                        if (parent != null && parent.id == complainedCommentId) {
                            val newParentComment = Comment(
                                parent.id, true, parent.user,
                                ReaderApp.getInstance().resources
                                    .getString(R.string.comments_complain_text),
                                parent.publishedAt, parent.publishedAtMicroTime,
                                parent.parent, CommentState.COMMENT_COMPLAIN
                            )

                            val newComment = Comment(
                                comment.id, true, comment.user, comment.body,
                                comment.publishedAt, comment.publishedAtMicroTime, newParentComment,
                                comment.state ?: CommentState.SEND_OK
                            )

                            CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                            comments!![i] = newComment
                        }
                    }
                    i++
                }
            }
        }

        adapter!!.setData(comments!!)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Applies the global blocked-user list, which has no article key. Rows by a blocked author
     * keep their body and get COMMENT_BLOCK_USER, and a row replying to such an author gets a
     * rebuilt parent in that state. Every Comment row has to have a user, because user is
     * dereferenced with `!!`.
     */
    fun markBlockedUserComments() {
        val blockedUserIds = getBlockedUserIds()!!

        for (blockedUserId in blockedUserIds.split(",".toRegex()).toTypedArray()) {
            if (blockedUserId.isNotEmpty()) {
                var i = 0
                for (comment in comments!!) {
                    if (comment is Comment) {
                        if (comment.user!!.id == blockedUserId) {
                            val newComment = Comment(
                                comment.id, true, comment.user, comment.body,
                                comment.publishedAt, comment.publishedAtMicroTime, comment.parent,
                                CommentState.COMMENT_BLOCK_USER
                            )

                            CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                            comments!![i] = newComment
                        }

                        val parent = comment.parent
                        if (parent != null) {
                            if (parent.user!!.id == blockedUserId) {
                                val newParentComment = Comment(
                                    parent.id, true, parent.user, parent.body,
                                    parent.publishedAt, parent.publishedAtMicroTime,
                                    parent.parent, CommentState.COMMENT_BLOCK_USER
                                )

                                val newComment = Comment(
                                    comment.id, true, comment.user, comment.body,
                                    comment.publishedAt, comment.publishedAtMicroTime,
                                    newParentComment,
                                    comment.state ?: CommentState.SEND_OK
                                )

                                CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                                comments!![i] = newComment
                            }
                        }
                    }
                    i++
                }
            }
        }

        adapter!!.setData(comments!!)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Applies the global complained-user list. Unlike blocked users, the matching rows and parents
     * get the complaint text as their body along with COMMENT_COMPLAIN.
     */
    fun markComplainedUserComments() {
        val complainedUserIds = getChatComplainUserIds()!!

        for (complainedUserId in complainedUserIds.split(",".toRegex()).toTypedArray()) {
            if (complainedUserId.isNotEmpty()) {
                var i = 0
                for (comment in comments!!) {
                    if (comment is Comment) {
                        if (comment.user!!.id == complainedUserId) {
                            val newComment = Comment(
                                comment.id, true, comment.user,
                                ReaderApp.getInstance().resources
                                    .getString(R.string.comments_complain_text),
                                comment.publishedAt, comment.publishedAtMicroTime, comment.parent,
                                CommentState.COMMENT_COMPLAIN
                            )

                            CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                            comments!![i] = newComment
                        }

                        val parent = comment.parent
                        if (parent != null) {
                            if (parent.user!!.id == complainedUserId) {
                                val newParentComment = Comment(
                                    parent.id, true, parent.user,
                                    ReaderApp.getInstance().resources
                                        .getString(R.string.comments_complain_text),
                                    parent.publishedAt, parent.publishedAtMicroTime,
                                    parent.parent, CommentState.COMMENT_COMPLAIN
                                )

                                val newComment = Comment(
                                    comment.id, true, comment.user, comment.body,
                                    comment.publishedAt, comment.publishedAtMicroTime,
                                    newParentComment,
                                    comment.state ?: CommentState.SEND_OK
                                )

                                CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                                comments!![i] = newComment
                            }
                        }
                    }
                    i++
                }
            }
        }

        adapter!!.setData(comments!!)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Sends the read marker once while unreadMarkPending is true, the list is non-empty and
     * getToken gives a non-empty token. It reports the last row's id and publishedAt, expects that
     * last row to be a Comment, and clears the flag right after the task starts.
     */
    fun markChatMessagesRead() {
        if (unreadMarkPending) {
            if (comments!!.size != 0) {
                val userToken = UserSession.getToken()
                if (!userToken.isNullOrEmpty()) {
                    val lastComment = comments!![comments!!.size - 1] as Comment
                    val lastPublishedAt: String?
                    val lastId: String?
                    if (lastComment.id != null) {
                        lastId = lastComment.id
                        lastPublishedAt = lastComment.publishedAt
                    } else {
                        lastId = null
                        lastPublishedAt = "0"
                    }

                    ChatMessagesReadTaskInosmi(
                        userToken,
                        articleId!!,
                        lastId!!,
                        lastPublishedAt
                    ).executeOnThreadCustomExecutor("")
                    unreadMarkPending = false
                }
            }
        }
    }

    /**
     * Resetting the offset to zero means the next upward scroll has to pass scrollHideLimit again
     * before the button comes back.
     */
    fun hideNewMessagesButton() {
        commentsListImageView.visibility = View.INVISIBLE
        scrollButtonVisible = false
        scrollOffsetY = 0
    }

    /**
     * Hides the ban layout and shows the login prompt or the message box, depending on whether
     * getToken gives a non-empty token. Nothing else is hidden first.
     */
    fun showCommentingState() {
        banLayout.visibility = View.INVISIBLE

        val userToken = UserSession.getToken()

        if (userToken == null || userToken.isEmpty()) {
            loginLayout.visibility = View.VISIBLE
        } else {
            sendMessageLayout.visibility = View.VISIBLE
            sendMessageButton.visibility = View.VISIBLE
        }
    }

    /**
     * Loads from CommentsCache on a plain Thread after ThreadUtils.sleep(50), with null as the
     * third argument, and does nothing if either id is empty. The load time is saved to
     * DateFormatter only when comments came back. Both events are posted from this background
     * thread, and their onEventMainThread handlers run on the main thread. The result is always
     * marked as not load-more.
     */
    private fun loadCommentsInBackground(issuer: String, articleId: String) {
        if (!TextUtils.isEmpty(issuer) && !TextUtils.isEmpty(articleId)) {
            Thread {
                val t = System.currentTimeMillis()
                ThreadUtils.sleep(50)
                val result = CommentsCache.loadComments(issuer, articleId, null)
                val comments = result.comments
                if (!comments.isEmpty()) {
                    DateFormatter.getInstance().saveTime(t, (1000).toLong())
                }
                ShowHideProgressCommentsList(false).post()
                IncomeCommentsResult(false, result.isCommentingOpen, comments).post()
            }.start()
        }
    }

    /**
     * On success, replaces the global blocked-user list with the server's, each id followed by a
     * comma, for example "7,9,". A failed request keeps the old list. In both cases the comments
     * are loaded again from the cache, so the full-load pass applies the marks again.
     */
    fun onEventMainThread(result: CommentBlockedUsersResult) {
        if (result.isSuccessful) {
            var blockedUserIds = ""

            for (user in result.usersResponse.users) {
                blockedUserIds += "${user.userId},"
            }

            setBlockedUserIds(blockedUserIds)
        }

        loadCommentsInBackground(issuer!!, articleId!!)
    }

    /**
     * Shows or hides the reactions panel for one comment. The top padding is the event's screen Y
     * minus the list's screen Y, so the panel lines up with the row inside the list. For example,
     * 900 - 200 = 700 px. For the user's own comment, a padding dimension is also subtracted and
     * the panel aligns left; other comments align right. Both alignment rules are removed first,
     * because RelativeLayout would otherwise keep the old side.
     */
    fun onEventMainThread(panelShow: CommentReactionsPanelShow) {
        reactionsPanelShown = panelShow.show
        replyPanelScrollOffset = 0 // reset scroll delta
        reactionsLayout.visibility = if (panelShow.show) View.VISIBLE else View.GONE
        if (panelShow.show) {
            val location = IntArray(2)
            commentsList.getLocationOnScreen(location)
            val listY = location[1]

            val userId = userAccountId()

            val comment = panelShow.comment
            val user = comment.user!!
            val layoutParams = reactionsLayout.layoutParams as RelativeLayout.LayoutParams

            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            if (user.id == userId) {
                val paddingBottom =
                    resources.getDimension(DimenRes.comment_own_emotions_reactions_layout_padding)
                        .toInt()
                reactionsLayout.setPadding(
                    reactionsLayout.paddingLeft,
                    panelShow.offsetY.toInt() - listY - paddingBottom,
                    reactionsLayout.paddingRight,
                    reactionsLayout.paddingBottom
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            } else {
                reactionsLayout.setPadding(
                    reactionsLayout.paddingLeft,
                    panelShow.offsetY.toInt() - listY,
                    reactionsLayout.paddingRight,
                    reactionsLayout.paddingBottom
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }

            reactionsLayout.layoutParams = layoutParams

            // Binds the comment's reactions to reactionsView as not coming from the
            // popular-comments block; the comment must have reactions, which are dereferenced with
            // `!!`.
            comment.reactions!!.let {
                reactionsView.setFromPopularCommentsBlock(false)
                reactionsView.onBindComment(
                    it,
                    issuer!!,
                    articleId!!,
                    comment.id
                )
            }
        }

        // Swiping is turned off while the panel shows and turned back on when it hides, by
        // attaching the same helper to null or to the list.
        if (!reactionsPanelShown) {
            itemTouchHelper!!.attachToRecyclerView(commentsList)
        } else {
            itemTouchHelper!!.attachToRecyclerView(null)
        }
    }

    /**
     * Ban hides the list and all input and remembers the ban for the warning-close handler. Unban
     * restores the input through showCommentingState. Profanity hides the same views without
     * setting the flag. Other subtypes are ignored.
     */
    fun onEventMainThread(result: IncomingChatUserNotificationResult) {
        when (result.subtype) {
            "site_user_ban" -> {
                userBanned = true
                commentsList.visibility = View.GONE
                loginLayout.visibility = View.INVISIBLE
                sendMessageLayout.visibility = View.INVISIBLE
                sendMessageButton.visibility = View.INVISIBLE
            }
            "site_user_unban" -> {
                showCommentingState()
            }
            "site_profanity" -> {
                commentsList.visibility = View.GONE
                loginLayout.visibility = View.INVISIBLE
                sendMessageLayout.visibility = View.INVISIBLE
                sendMessageButton.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Shows the list again and the input for the current sign-in state. For a signed-in user with
     * a remembered ban, showBanState then replaces that input with the ban layout, and the flag is
     * cleared so it applies once.
     */
    fun onEventMainThread(result: WarningBanViewClosedEvent) {
        commentsList.visibility = View.VISIBLE
        val userToken = UserSession.getToken()
        if (userToken == null || userToken.isEmpty()) {
            loginLayout.visibility = View.VISIBLE
        } else {
            sendMessageLayout.visibility = View.VISIBLE
            sendMessageButton.visibility = View.VISIBLE

            if (userBanned) {
                showBanState()
                userBanned = false
            }
        }
    }

    /**
     * Picks the long-press sheet. The user's own comment gets the own sheet. Otherwise, when a
     * token exists, a blocked author is checked first, then a blocked comment id for this article,
     * and each returns right after showing its sheet; any other case gets the general sheet. The
     * checks compare whole split entries, so "12" does not match "123".
     */
    fun onEventMainThread(showEvent: CommentsBottomSheetDialogShow) {
        val userId = userAccountId()
        val comment = showEvent.comment!!
        val user = comment.user

        if (user != null && user.id == userId) {
            val bottomSheetDialogOwn = ChatCommentsBottomSheetDialogOwn()
            bottomSheetDialogOwn.show(
                getParentFragmentManager(),
                showEvent.comment!!,
                showEvent.articleIssuer!!,
                articleId!!,
                ChatCommentsBottomSheetDialog.TAG
            )
        } else {
            val userToken = UserSession.getToken()

            // user is blocked
            val blockedUserIds = getBlockedUserIds()!!
            if (blockedUserIds.isNotEmpty() && userToken != null) {
                for (blockedUserId in blockedUserIds.split(",".toRegex()).toTypedArray()) {
                    if (blockedUserId == user!!.id) {
                        val bottomSheetDialog = ChatCommentsBottomSheetDialogBlockedUser()
                        bottomSheetDialog.show(
                            getParentFragmentManager(),
                            showEvent.comment!!,
                            showEvent.articleIssuer!!,
                            articleId!!,
                            ChatCommentsBottomSheetDialog.TAG
                        )
                        return
                    }
                }
            }

            // comment is blocked
            val blockedCommentIds = getChatBlockedIds(articleId)!!
            if (blockedCommentIds.isNotEmpty() && userToken != null) {
                for (id in blockedCommentIds.split(",".toRegex()).toTypedArray()) {
                    if (id == comment.id) {
                        val bottomSheetDialog = ChatCommentsBottomSheetDialogBlocked()
                        bottomSheetDialog.show(
                            getParentFragmentManager(), comment,
                            showEvent.articleIssuer!!, articleId!!,
                            ChatCommentsBottomSheetDialog.TAG
                        )
                        return
                    }
                }
            }

            val bottomSheetDialog = ChatCommentsBottomSheetDialog()
            bottomSheetDialog.show(
                getParentFragmentManager(),
                showEvent.comment!!,
                showEvent.articleIssuer!!,
                articleId!!,
                ChatCommentsBottomSheetDialog.TAG
            )
        }
    }

    /**
     * A row's menu: complaints about the comment or its author, and blocking either; with a token, a
     * blocked author (first) or a blocked comment gets its unblock sheet instead.
     */
    fun onEventMainThread(showEvent: FeedHorzBlockTopCommentBottomSheetDialogShow) {
        // split(",") on "a,b," also gives an empty entry, which never equals a real id, and a null
        // author id never matches, because contains(null) is false for these lists.
        if (!isFragmentActive()) return
        val comment = showEvent.comment
        val signedIn = UserSession.getToken() != null
        val issuer = showEvent.articleIssuer
        val id = showEvent.articleId
        val tag = ChatCommentsBottomSheetDialog.TAG
        when {
            signedIn && getBlockedUserIds().split(",").contains(comment.user?.id) ->
                ChatCommentsBottomSheetDialogBlockedUser().show(getParentFragmentManager(), comment, issuer, id, tag)
            signedIn && getChatBlockedIds(id).split(",").contains(comment.id) ->
                ChatCommentsBottomSheetDialogBlocked().show(getParentFragmentManager(), comment, issuer, id, tag)
            else -> FeedHorzBlockTopCommentBottomSheetDialog().show(getParentFragmentManager(), comment, issuer, id, tag)
        }
    }

    /**
     * Scrolls to the row whose class and id match the tapped parent. The highlight is applied only
     * if that row already has a bound view holder; findViewHolderForAdapterPosition gives null
     * until layout places an off-screen row.
     */
    fun onEventMainThread(commentResult: ParentCommentTapResult) {
        if (comments == null || comments!!.isEmpty() || commentResult.parentComment == null) {
            return
        }

        val parentComment = commentResult.parentComment
        var i = 0
        for (comment in comments!!) {
            if (comment.javaClass == parentComment!!.javaClass) {
                if ((comment as Comment).id == parentComment.id) {
                    commentsList.scrollToPosition(i)

                    val holder = commentsList.findViewHolderForAdapterPosition(i)
                    if (holder != null && holder is CommentViewHolder) {
                        holder.highlightSelection()
                    }
                    break
                }
            }

            i++
        }
    }

    fun onEventMainThread(commentResult: ReplyCommentResult) {
        val comment = commentResult.comment ?: return
        // Destructuring takes the first, third and fourth component of the comment, used as its
        // id, author and body; the author must not be null.
        val (commentId, _, user, body) = comment
        replyToCommentId = commentId
        replyUserNameView.text = user!!.nickname
        replyTextView.text = body

        replyMessageLayout.visibility = View.VISIBLE

        val margin =
            resources.getDimension(DimenRes.comment_list_button_bottom_margin_with_reply)
                .toInt()

        // The jump button and the badge are given the same LayoutParams object, so both move up
        // together by the reply-state margin; onReplyCloseClick puts the normal margin back.
        val layoutParams = commentsListImageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            margin
        )

        commentsListImageView.layoutParams = layoutParams
        newMessagesLayout.layoutParams = layoutParams

        updateListBottomMargin()
    }

    /**
     * With a login token, asks the server to block or unblock the author depending on blockUser;
     * without one, opens sign-in. An event without a user id is ignored.
     */
    fun onEventMainThread(commentResult: CommentBlockUser) {
        val userId = commentResult.userId ?: return
        val userToken = UserSession.getLoginToken()
        if (userToken.isNotEmpty()) {
            BlockUserTask(
                userToken, issuer!!, articleId!!,
                userId, commentResult.blockUser
            ).executeOnThreadCustomExecutor("")
        } else {
            showLoginScreen()
        }
    }

    /**
     * Updates the stored global list only after a successful result. Blocking appends with a
     * separator, for example "7" becomes "7,9". Unblocking rebuilds the list from the other ids,
     * each followed by a comma, for example "7,9" without 9 becomes "7,". Readers skip or never
     * match the empty entries this leaves.
     */
    fun onEventMainThread(result: BlockUserResult) {
        if (!result.isSuccessful) {
            return
        }

        val userId = result.userId ?: return

        var blockedUserIds = getBlockedUserIds()

        if (result.isUserBlocked) {
            blockedUserIds =
                if (blockedUserIds!!.isEmpty()) blockedUserIds else "$blockedUserIds,"
            blockedUserIds += userId
        } else {
            var newBlockedUserIds = ""
            for (blockedUserId in blockedUserIds!!.split(",".toRegex()).toTypedArray()) {
                if (blockedUserId != userId) {
                    newBlockedUserIds += "$blockedUserId,"
                }
            }

            blockedUserIds = newBlockedUserIds
        }

        setBlockedUserIds(blockedUserIds)

        // Rows by that author switch between COMMENT_BLOCK_USER and SEND_OK, and a reply to that
        // author gets a rebuilt parent in the same state. The reply itself keeps its own state, or
        // SEND_OK when its state is null. Bodies are copied unchanged.
        if (comments != null && comments!!.isNotEmpty()) {
            var i = 0
            for (comment in comments!!) {
                if (comment is Comment) {
                    if (comment.user!!.id == userId) {
                        val state = if (result.isUserBlocked)
                            CommentState.COMMENT_BLOCK_USER
                        else
                            CommentState.SEND_OK

                        val newComment = Comment(
                            comment.id, true, comment.user, comment.body, comment.publishedAt,
                            comment.publishedAtMicroTime, comment.parent, state
                        )
                        CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                        comments!![i] = newComment
                    }

                    val parent = comment.parent
                    if (parent != null) {
                        if (parent.user!!.id == userId) {
                            val parentState = if (result.isUserBlocked)
                                CommentState.COMMENT_BLOCK_USER
                            else
                                CommentState.SEND_OK

                            val newParentComment =
                                Comment(
                                    parent.id, true, parent.user,
                                    parent.body, parent.publishedAt,
                                    parent.publishedAtMicroTime,
                                    parent.parent,
                                    parentState
                                )

                            val state = comment.state ?: CommentState.SEND_OK

                            val newComment = Comment(
                                comment.id, true, comment.user, comment.body,
                                comment.publishedAt, comment.publishedAtMicroTime, newParentComment, state
                            )
                            CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                            comments!![i] = newComment
                        }
                    }
                }
                i++
            }

            adapter!!.setData(comments!!)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Same flow as the user block, for a single comment: the block task with a login token,
     * otherwise sign-in; an event without a comment id is ignored.
     */
    fun onEventMainThread(commentResult: CommentBlockContent) {
        val commentId = commentResult.commentId ?: return
        val userToken = UserSession.getLoginToken()
        if (userToken.isNotEmpty()) {
            BlockCommentTask(
                userToken, issuer!!, articleId!!,
                commentId, commentResult.blockComment
            ).executeOnThreadCustomExecutor("")
        } else {
            showLoginScreen()
        }
    }

    /**
     * Updates this article's blocked-comment list with the same append and rebuild rules as the
     * user list. Then the matching row and any row quoting it as parent get COMMENT_BLOCK or
     * SEND_OK, with the bodies copied unchanged.
     */
    fun onEventMainThread(result: BlockCommentResult) {
        val commentId = result.commentId

        var blockedCommentIds = getChatBlockedIds(articleId)

        if (result.isCommentBlocked) {
            blockedCommentIds =
                if (blockedCommentIds!!.isEmpty()) blockedCommentIds else "$blockedCommentIds,"
            blockedCommentIds += commentId
        } else {
            var newBlockedCommentIds = ""
            for (blockedCommentId in blockedCommentIds!!.split(",".toRegex()).toTypedArray()) {
                if (blockedCommentId != commentId) {
                    newBlockedCommentIds += "$blockedCommentId,"
                }
            }

            blockedCommentIds = newBlockedCommentIds
        }

        setChatBlockedIds(articleId, blockedCommentIds)

        if (comments != null && comments!!.isNotEmpty()) {
            var i = 0
            for (comment in comments!!) {
                if (comment is Comment) {
                    val state = if (result.isCommentBlocked)
                        CommentState.COMMENT_BLOCK
                    else
                        CommentState.SEND_OK

                    if (comment.id == commentId) {
                        val newComment = Comment(
                            commentId, true, comment.user, comment.body, comment.publishedAt,
                            comment.publishedAtMicroTime, comment.parent, state
                        )
                        CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                        comments!![i] = newComment
                    }

                    val parent = comment.parent
                    if (parent != null && parent.id == commentId) {
                        val parentState = state

                        val newParentComment =
                            Comment(
                                parent.id, true, parent.user,
                                parent.body, parent.publishedAt,
                                parent.publishedAtMicroTime,
                                parent.parent,
                                parentState
                            )

                        val state1 = comment.state ?: CommentState.SEND_OK

                        val newComment = Comment(
                            comment.id, true, comment.user, comment.body, comment.publishedAt,
                            comment.publishedAtMicroTime, newParentComment, state1
                        )
                        CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                        comments!![i] = newComment
                    }
                }

                i++
            }

            adapter!!.setData(comments!!)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Starts the complaint task with whatever login token exists, with no sign-in check here; an
     * event without a comment id is ignored.
     */
    fun onEventMainThread(commentResult: CommentComplain) {
        val commentComplainId = commentResult.commentId ?: return
        val userToken = UserSession.getLoginToken()
        ComplainCommentTask(userToken, issuer!!, articleId!!, commentComplainId)
            .executeOnThreadCustomExecutor("")
    }

    /**
     * After a successful complaint, adds the id to this article's list, records a "ComplaintSent"
     * action, and replaces the body of the comment and of any reply's quoted parent with the
     * complaint text.
     */
    fun onEventMainThread(result: ReportCommentResult) {
        if (!result.isSuccessful) {
            return
        }

        val commentComplainId = result.commentId ?: return

        var complainedCommentIds = getChatComplainIds(articleId)!!
        complainedCommentIds =
            if (complainedCommentIds.isEmpty()) complainedCommentIds else "$complainedCommentIds,"
        complainedCommentIds += commentComplainId

        setChatComplainIds(articleId, complainedCommentIds)

        val eventBuilder = AnalyticsEvent.AnalyticsEventBuilder().put("Action", "ComplaintSent")
        AnalyticsTracker2.getInstance().track(ReaderApp.getInstance(), "ChatScreen", eventBuilder.build())

        if (comments != null && comments!!.isNotEmpty()) {
            var i = 0
            for (comment in comments!!) {
                if (comment is Comment) {
                    if (comment.id == commentComplainId) {
                        val newComment = Comment(
                            commentComplainId, true, comment.user,
                            ReaderApp.getInstance().resources
                                .getString(R.string.comments_complain_text),
                            comment.publishedAt,
                            comment.publishedAtMicroTime,
                            comment.parent,
                            CommentState.COMMENT_COMPLAIN
                        )

                        CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                        comments!![i] = newComment
                    }

                    val parent = comment.parent
                    if (parent != null && parent.id == commentComplainId) {
                        val newParentComment =
                            Comment(
                                parent.id, true, parent.user,
                                ReaderApp.getInstance().resources
                                    .getString(R.string.comments_complain_text),
                                parent.publishedAt,
                                parent.publishedAtMicroTime,
                                parent.parent,
                                CommentState.COMMENT_COMPLAIN
                            )

                        val newComment = Comment(
                            comment.id, true, comment.user, comment.body,
                            comment.publishedAt, comment.publishedAtMicroTime, newParentComment,
                            comment.state ?: CommentState.SEND_OK
                        )
                        CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                        comments!![i] = newComment
                    }
                }
                i++
            }

            adapter!!.setData(comments!!)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Starts the author-complaint task with the comment id and the user id from the event, using
     * the current login token.
     */
    fun onEventMainThread(commentResult: CommentUserComplain) {
        val userId = commentResult.userId
        val commentComplainId = commentResult.commentId
        val userToken = UserSession.getLoginToken()
        CommentUserComplainTask(userToken, issuer!!, articleId!!, commentComplainId, userId)
            .executeOnThreadCustomExecutor("")
    }

    /**
     * After success, appends the author to the global complained-user list and records
     * "ComplaintSent". Every row by that author, and every quoted parent by them, then gets the
     * complaint text and COMMENT_COMPLAIN.
     */
    fun onEventMainThread(result: ReportCommentUserResult) {
        if (!result.isSuccessful) {
            return
        }

        val userId = result.userId

        var complainedUserIds = getChatComplainUserIds()!!
        complainedUserIds =
            if (complainedUserIds.isEmpty()) complainedUserIds else "$complainedUserIds,"
        complainedUserIds += userId

        setChatComplainUserIds(complainedUserIds)

        val eventBuilder = AnalyticsEvent.AnalyticsEventBuilder().put("Action", "ComplaintSent")
        AnalyticsTracker2.getInstance().track(ReaderApp.getInstance(), "ChatScreen", eventBuilder.build())

        if (comments != null && comments!!.isNotEmpty()) {
            var i = 0
            for (comment in comments!!) {
                if (comment is Comment) {
                    if (comment.user!!.id == userId) {
                        val newComment = Comment(
                            comment.id, true, comment.user,
                            ReaderApp.getInstance().resources
                                .getString(R.string.comments_complain_text),
                            comment.publishedAt,
                            comment.publishedAtMicroTime,
                            comment.parent,
                            CommentState.COMMENT_COMPLAIN
                        )

                        CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                        comments!![i] = newComment
                    }

                    val parent = comment.parent
                    if (parent != null) {
                        if (parent.user!!.id == userId) {
                            val newParentComment =
                                Comment(
                                    parent.id, true, parent.user,
                                    ReaderApp.getInstance().resources
                                        .getString(R.string.comments_complain_text),
                                    parent.publishedAt,
                                    parent.publishedAtMicroTime,
                                    parent.parent,
                                    CommentState.COMMENT_COMPLAIN
                                )

                            val newComment = Comment(
                                comment.id, true, comment.user, comment.body,
                                comment.publishedAt, comment.publishedAtMicroTime, newParentComment,
                                comment.state ?: CommentState.SEND_OK
                            )
                            CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                            comments!![i] = newComment
                        }
                    }
                }
                i++
            }

            adapter!!.setData(comments!!)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Handles the server's answer to a send. Failures first: a 401 with a token opens sign-in and
     * a 403 shows the ban layout. Pending rows all share one id, so the row is found by that id
     * plus the same body text. The first such row becomes SEND_ERROR, and the method returns
     * either way.
     */
    fun onEventMainThread(result: AddCommentResult) {
        ShowHideProgressCommentsList(false).post()

        // Error case
        if (!result.isSuccessful) {
            if (result.errorCode == 401 && UserSession.getToken() != null) {
                attemptLogin()
            } else if (result.errorCode == 403) {
                showBanState()
            }

            for (i in 0 until comments!!.size) {
                val o = comments!![i]
                if (o.javaClass == Comment::class.java) {
                    val comment = o as Comment

                    if (comment.id.equals(pendingCommentId) && comment.body.equals(result.commentText)) {
                        val newComment = Comment(
                            comment.id, true, comment.user, comment.body,
                            comment.publishedAt, comment.publishedAtMicroTime, comment.parent,
                            CommentState.SEND_ERROR
                        )

                        CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                        comments!![i] = newComment
                        adapter!!.setData(comments!!)
                        adapter!!.notifyDataSetChanged()
                        return
                    }
                }
            }

            return
        }

        // On success: record "MessageSent", drop the stored draft, and move the first matching
        // pending row to SEND_MODERATION. The row keeps the pending id, so later matching still
        // relies on its text.
        val eventBuilder = AnalyticsEvent.AnalyticsEventBuilder().put("Action", "MessageSent")
        AnalyticsTracker2.getInstance().track(ReaderApp.getInstance(), "ChatScreen", eventBuilder.build())

        if (articleId!!.isNotEmpty()) {
            GlobalContext.get().get<RiaBestPrefs>()
                .cleanChatDraftMessageText(articleId)
        }

        // Get the comment from the success list
        for (i in 0 until comments!!.size) {
            val o = comments!![i]
            if (o.javaClass == Comment::class.java) {
                val comment = o as Comment

                if (comment.id.equals(pendingCommentId) && comment.body.equals(result.commentText)) {
                    val newComment = Comment(
                        comment.id, true, comment.user, comment.body,
                        comment.publishedAt, comment.publishedAtMicroTime, comment.parent,
                        CommentState.SEND_MODERATION
                    )

                    CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                    comments!![i] = newComment
                    adapter!!.setData(comments!!)
                    adapter!!.notifyDataSetChanged()
                    break
                }
            }
        }


        if (comments!!.size > 0) {
            if (::commentsList.isInitialized) {
                commentsList.visibility = View.VISIBLE
            }
            if (reloadView != null) {
                reloadView!!.visibility = View.GONE
            }
        }

        // Resets the composer. The empty setText fires the text watcher, and the reply fields are
        // cleared before the margin is recomputed without the reply panel.
        messageEditText.setText("")
        replyToCommentId = null
        replyUserNameView.setText("")
        replyTextView.setText("")
        replyMessageLayout.visibility = View.GONE
        updateListBottomMargin()
    }

    /**
     * Resends the first pending row whose body equals the event's text. The row goes back to
     * SENDING in the cache and the list, and with a login token the add task runs again with the
     * quoted parent's id, if any, while the progress view shows.
     */
    fun onEventMainThread(result: ResendCommentResult) {
        for (i in 0 until comments!!.size) {
            val o = comments!![i]

            if (o.javaClass == Comment::class.java) {
                val comment = o as Comment

                if (comment.id.equals(pendingCommentId)) {
                    var parentId: String? = null
                    if (comment.body.equals(result.commentText)) {
                        val newComment = Comment(
                            comment.id, true, comment.user, comment.body,
                            comment.publishedAt, comment.publishedAtMicroTime, comment.parent,
                            CommentState.SENDING
                        )

                        CommentsCache.replaceComment(issuer!!, articleId!!, newComment)
                        comments!![i] = newComment
                        adapter!!.setData(comments!!)
                        adapter!!.notifyDataSetChanged()

                        val userToken = UserSession.getLoginToken()

                        if (userToken.isNotEmpty()) {
                            ShowHideProgressCommentsList(true).post()

                            if (comment.parent != null) {
                                parentId = comment.parent!!.id
                            }

                            CommentAddTaskInosmi(
                                userToken, articleId!!, comment.body!!,
                                parentId
                            ).executeOnThreadCustomExecutor("1")
                        }

                        return
                    }
                }
            }
        }
    }

    /**
     * Hides the progress view and sorts failures: 401 with a token opens sign-in, 403 shows the
     * ban layout, and anything else shows the server's message as a toast. On success, only a
     * deletion of the pending id removes a row locally, matched again by its body text.
     */
    fun onEventMainThread(result: DeleteCommentResult) {
        ShowHideProgressCommentsList(false).post()

        // Error case
        if (!result.isSuccessful) {
            if (result.errorCode == 401 && UserSession.getToken() != null) {
                attemptLogin()
            } else if (result.errorCode == 403) {
                showBanState()
            } else {
                Toast.makeText(context, result.errorMessage, Toast.LENGTH_SHORT).show()
            }

            return
        }

        if (result.commentId == pendingCommentId) {
            for (i in 0 until comments!!.size) {
                val o = comments!![i]

                if (o.javaClass == Comment::class.java) {
                    val comment = o as Comment

                    if (comment.id.equals(pendingCommentId) && comment.body.equals(result.commentText)) {
                        CommentsCache.removeComment(issuer!!, articleId!!, comment.id)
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
     * The single place that changes the progress view; other code toggles it by posting this
     * event.
     */
    fun onEventMainThread(progressEvent: ShowHideProgressCommentsList) {
        if (progressEvent.isShow) {
            progressView.visibility = View.VISIBLE
            progressView.show()
        } else {
            progressView.hide()
            progressView.visibility = View.GONE
        }
    }

    fun onEventMainThread(evt: CommentLikeDislikeStartedEvent) {
        ShowHideProgressCommentsList(true).post()
    }

    /**
     * Hides the progress view, closes the reactions panel through a hide event with no comment,
     * then fetches the rated comment again so its reaction counts can be refreshed from
     * SingleCommentResultInosmi.
     */
    fun onEventMainThread(evt: CommentLikeDislikeFinishedEvent) {
        ShowHideProgressCommentsList(false).post()
        CommentReactionsPanelShow(false, issuer, articleId, null, 0).post()
        CommentGetSingleTaskInosmi(
            evt.articleId,
            evt.commentId,
            evt.selectedReaction
        ).executeOnThreadCustomExecutor("")
    }

    /**
     * Replaces the rows with the event's list and decides how to show the arrival. The scroll
     * target is the size of the list held before the replacement when that list was non-empty. If
     * neither the jump button nor the badge shows, it scrolls; if the button shows, it swaps the
     * button for a badge of 1; if the badge shows, its count goes up by one.
     */
    fun onEventMainThread(result: IncomingChatCommentResult) {
        var index = 0
        for (comment in comments!!) {
            if (comment.javaClass == Comment::class.java) {
                if ((comment as Comment).id == result.commentId) {
                    break
                }
            }
            index++
        }
        if (comments != null && !comments!!.isEmpty()) {
            index = comments!!.size
        }

        comments = result.comments
        adapter!!.setData(comments!!)
        adapter!!.notifyDataSetChanged()

        if (!commentsListImageView.isViewVisible() && !newMessagesLayout.isViewVisible()) {
            reactionsPanelShown = true
            commentsList.scrollToPosition(index)
        } else {
            if (commentsListImageView.isViewVisible()) {
                commentsListImageView.visibility = View.GONE
                newMessagesLayout.visibility = View.VISIBLE
                newMessagesTextView.text = "1"
                newMessagesCount = 1
            } else if (newMessagesLayout.isViewVisible()) {
                ++newMessagesCount
                newMessagesTextView.text = newMessagesCount.toString()
            }
        }

        // The newest row is saved as last viewed for this article, and the read marker is armed
        // again for the next markChatMessagesRead.
        if (comments != null && !comments!!.isEmpty()) {
            val comment = comments!![comments!!.size - 1] as Comment
            setChatLastViewedCommentId(articleId!!, comment.id)
        }

        unreadMarkPending = true
    }

    /**
     * Applies a loaded page. A null list shows the retry view; an empty list shows the retry view
     * in its empty state; otherwise the list shows. Then come the closed-chat layout, the
     * last-viewed badge, the stored marks, the scroll target, the saved last-viewed id and the
     * read marker, in that order.
     */
    fun onEventMainThread(result: IncomeCommentsResult) {
        if (result.comments == null) {
            if (reloadView != null) {
                reloadView!!.visibility = View.VISIBLE
            }
            if (::commentsList.isInitialized) {
                commentsList.visibility = View.INVISIBLE
            }
        } else {
            if (result.comments!!.size == 0) {
                if (reloadView != null) {
                    reloadView!!.visibility = View.VISIBLE
                }
                if (reloadView != null) {
                    reloadView!!.displayCommentsEmpty()
                }
                if (::commentsList.isInitialized) {
                    commentsList.visibility = View.INVISIBLE
                }
            } else {
                if (::commentsList.isInitialized) {
                    commentsList.visibility = View.VISIBLE
                }
                if (reloadView != null) {
                    reloadView!!.visibility = View.GONE
                }
            }

            val userToken = UserSession.getLoginToken()

            // Get last serenized comment id
            val oldCommentId = getChatLastViewedCommentId(articleId!!)

            // Get first comment id (for load more case)
            var offsetPosition = 0
            var firstCommentId: String? = ""
            // For load-more, the first visible row is read from the old list before it is
            // replaced, and a NextPageComment placeholder there is stepped over, so the same
            // comment can be found in the new list and kept in place.
            if (comments != null && !comments!!.isEmpty() && result.isLoadMore) {
                val pos = (commentsList.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
                var firstItemPosition = pos
                if (comments!![pos] is NextPageComment) {
                    ++firstItemPosition
                }
                val firstComment = comments!![firstItemPosition] as Comment
                if (firstComment.id != null) {
                    firstCommentId = firstComment.id
                }
                offsetPosition = firstItemPosition
            }

            // Setup Commenting Open state
            if (!result.isCommentingOpen) {
                chatClosedLayout.visibility = View.VISIBLE
                loginLayout.visibility = View.INVISIBLE
                sendMessageLayout.visibility = View.INVISIBLE
                sendMessageButton.visibility = View.INVISIBLE
            } else {
                chatClosedLayout.visibility = View.INVISIBLE
                updateInputVisibility()
            }

            adapter!!.setCommentingOpen(result.isCommentingOpen)
            comments = result.comments

            // On a full load, the row after the stored last-viewed id becomes the adapter's marker
            // and sets the badge. For example, with 30 rows and the stored id at index 24,
            // viewedPosition is 25, and 30 - 25 = 5 is shown as "5". If the stored id is the last
            // row or is missing, no badge is set.
            var viewedPosition = -1
            if (comments != null && !comments!!.isEmpty() && !result.isLoadMore) {
                var i = 0
                for (comment in comments!!) {
                    if (comment is Comment && comment.id == oldCommentId) {
                        if (i < comments!!.size - 1) {
                            viewedPosition = i + 1
                            adapter!!.setLastViewedCommentId((comments!![viewedPosition] as Comment).id)

                            val delta = comments!!.size - viewedPosition
                            if (delta > 0) {
                                newMessagesCount = delta
                                newMessagesLayout.visibility = View.VISIBLE
                                newMessagesTextView.text =
                                    if (delta < 100) delta.toString() else "99+"
                            }
                        }
                        break
                    }
                    i++
                }
            }

            adapter!!.setData(comments!!)
            adapter!!.notifyDataSetChanged()

            // Complaint marks are applied for everyone, while block marks are applied only with a
            // login token; each pass redraws the adapter again.
            markChatComplainedComments()
            markComplainedUserComments()
            if (userToken.isNotEmpty()) {
                markChatBlockedComments()
                markBlockedUserComments()
            }

            // A full load scrolls to the highlighted comment (or offsetPosition, 0 on a full load,
            // when it is absent), else to the first unread row, else to the last row. A load-more
            // scrolls to the remembered first comment in the new list, and to offsetPosition if it
            // is not found.
            val adapterPosition = run {
                if (comments!!.size > 0 && !result.isLoadMore) {
                    if (highlightCommentId != null && !TextUtils.isEmpty(highlightCommentId)) {
                        var i = 0
                        for (comment in comments!!) {
                            if (comment is Comment && comment.id == highlightCommentId) {
                                return@run i
                            }
                            i++
                        }
                        return@run offsetPosition
                    } else if (viewedPosition >= 0) {
                        return@run viewedPosition
                    }
                    return@run comments!!.size - 1
                } else if (comments!!.size > 0 && result.isLoadMore && firstCommentId != null) {
                    for (commentIndex in comments!!.indices) {
                        val c = comments!![commentIndex]
                        if (c is Comment && c.id == firstCommentId) {
                            return@run commentIndex
                        }
                    }
                }
                return@run offsetPosition
            }

            // Only full loads save the newest row as last viewed; a load-more adds older rows and
            // leaves the saved id as it was.
            if (comments != null && !comments!!.isEmpty() && !result.isLoadMore) {
                val comment = comments!![comments!!.size - 1] as Comment
                setChatLastViewedCommentId(articleId!!, comment.id)
            }

            commentsList.scrollToPosition(adapterPosition)

            markChatMessagesRead()
        }
    }

    /**
     * Uses the first comment of the result and the row with the same id. Its reaction units are
     * set so that only the selected reaction type is on, and a SEND_OK copy of the row carrying
     * those reactions replaces the row in the cache and the list. Any exception while doing this,
     * for example missing reactions, leaves the row unchanged.
     */
    fun onEventMainThread(result: SingleCommentResultInosmi) {
        if (result.isSuccessful) {
            val comments = result.comments
            var comment: Comment? = null
            if (comments != null) {
                comment = comments[0]
            }

            if (comment == null) return

            for (i in 0 until this.comments!!.size) {
                val o = this.comments!![i]
                if (o.javaClass == Comment::class.java) {
                    val c = o as Comment
                    if (c.id == comment.id) {
                        try {
                            val newComment = Comment(
                                c.id, true, c.user,
                                c.body, c.publishedAt,
                                c.publishedAtMicroTime, c.parent,
                                CommentState.SEND_OK
                            )

                            comment.reactions!!.reactionUnits.forEach { reactionUnit ->
                                reactionUnit.isOn = false
                                if (reactionUnit.type == result.selectedReaction.type) {
                                    reactionUnit.isOn = true
                                }
                            }

                            newComment.reactions = comment.reactions

                            CommentsCache.replaceComment(
                                issuer!!, articleId!!,
                                newComment
                            )
                            this.comments!![i] = newComment
                            adapter!!.setData(this.comments!!)
                            adapter!!.notifyDataSetChanged()
                            return
                        } catch (e: Exception) {
                            return
                        }
                    }
                }
            }
        } else {
            result.errorCode
        }
    }

    /**
     * Opens the single-comment view for the first returned comment; a 404 opens its error view
     * instead, and other errors are ignored.
     */
    fun onEventMainThread(result: SingleCommentResult) {
        if (result.isSuccessful) {
            val comments = result.comments
            var comment: Comment? = null
            if (comments != null) {
                comment = comments[0]
            }
            if (comment != null) SingleCommentViewOpenedEvent(comment).post()
        } else {
            if (result.errorCode == 404) {
                SingleCommentErrorViewOpenedEvent().post()
            }
        }
    }


    /**
     * A 403 on the read marker means the user can no longer post, so the ban layout replaces the
     * input.
     */
    fun onEventMainThread(result: ChatMessagesReadResult) {
        if (!result.isSuccessful) {
            if (result.errorCode == 403) {
                showBanState()
            }
        }
    }

    private fun scrollToLastComment(view: View) {
        commentsList.scrollToPosition(adapter!!.itemCount - 1)
    }

    /**
     * Sends the typed text. Empty text is ignored, and with no login token the sign-in screen
     * opens. If a pending row with the same text already exists, a toast is shown and nothing is
     * sent, since a second row could not be told apart from the first.
     */
    private fun onSendClick(view: View) {
        if (messageEditText.text!!.length == 0) {
            return
        }

        val userToken = UserSession.getLoginToken()

        if (userToken.isNotEmpty()) {
            var pendingCommentExists = false
            for (c in comments!!) {
                if (c.javaClass == Comment::class.java) {
                    val comment = c as Comment
                    if (comment.id.equals(pendingCommentId)) {
                        if (comment.body!! == messageEditText.text.toString()) {
                            Toast.makeText(
                                context,
                                ReaderApp.getInstance()
                                    .resources
                                    .getString(R.string.comments_connection_error_try_later),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            pendingCommentExists = true
                        }
                    }
                }
            }

            if (!pendingCommentExists) {
                try {
                    // Failing to hide the keyboard only prints the error; the send goes on.
                    val inputManager =
                        requireContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(messageEditText.windowToken, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val userId = userAccountId()
                val userName = userAccountName()
                val userAvatar = userAccountAvatar()

                val commentId = pendingCommentId
                val creator =
                    User(
                        userId, true, userName, userAvatar
                    )
                // Times are whole seconds; the micro-time string appends ".0000", so a `now` of
                // 1000 gives "1000" and "1000.0000".
                val now = System.currentTimeMillis() / 1000

                // For a reply, the local row quotes a placeholder parent built from the reply
                // panel's text, with an empty user id and published time "0".
                var commentParent: Comment? = null
                if (replyToCommentId != null) {
                    val parentCreator =
                        User(
                            "", true,
                            replyUserNameView.text.toString(),
                            ""
                        )
                    commentParent = Comment(
                        replyToCommentId!!, true, parentCreator,
                        replyTextView.text.toString(),
                        "0", "", null,
                        CommentState.SENDING
                    )
                }

                val chatParent =
                    ChatComment(
                        "",
                        "", "", articleId!!,
                        null,
                        userId,
                        null,
                        null,
                        null,
                        "", null, null
                    )
                val tempComment =
                    Comment(
                        commentId, true, creator,
                        messageEditText.text.toString(), now.toString(), now.toString() + ".0000",
                        commentParent, CommentState.SENDING
                    )

                // The temporary row goes into the cache under a ChatComment that carries this
                // article and user, then into the list. The incoming-comment event shows and
                // scrolls it, and the add task's result later finds it again by pending id and
                // text.
                CommentsCache.updateComment(issuer!!, chatParent, tempComment)
                comments!!.add(tempComment)
                IncomingChatCommentResult(commentId, comments).post()
                ShowHideProgressCommentsList(true).post()

                CommentAddTaskInosmi(userToken, articleId!!, messageEditText.text.toString(), replyToCommentId)
                    .executeOnThreadCustomExecutor("")
            }
        } else {
            showLoginScreen()
        }
    }

    /**
     * Clears the reply target, hides the panel, and puts the jump button and badge back at the
     * normal margin through their shared LayoutParams before recomputing the list margin.
     */
    private fun onReplyCloseClick(view: View) {
        replyToCommentId = null
        replyMessageLayout.visibility = View.GONE
        val margin = resources.getDimension(DimenRes.comment_list_button_bottom_margin).toInt()
        val layoutParams = commentsListImageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            margin
        )
        commentsListImageView.layoutParams = layoutParams
        newMessagesLayout.layoutParams = layoutParams
        updateListBottomMargin()
    }

    /**
     * Hides the jump button and resets its scroll offset, then scrolls to the adapter's last row.
     */
    private fun onNewMessagesClick(v: View) {
        hideNewMessagesButton()
        commentsList.scrollToPosition(adapter!!.itemCount - 1)
    }

    /**
     * Shows the progress view and loads the comments from the cache again;
     * loadCommentsInBackground hides the progress view when it finishes.
     */
    private fun onRetryClick(v: View?) {
        ShowHideProgressCommentsList(true).post()
        loadCommentsInBackground(issuer!!, articleId!!)
    }

    /**
     * Handles a 401 answer from the add and delete results by opening the sign-in screen.
     */
    fun attemptLogin() {
        showLoginScreen()
    }

    companion object {
        /**
         * Upward scroll distance, 20 * 20 = 400 px, that scrollOffsetY must pass before the
         * jump-to-bottom button shows.
         */
        private val scrollHideLimit: Int? = 20 * 20
    }
}

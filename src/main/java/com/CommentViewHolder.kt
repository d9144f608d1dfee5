/*
 * Binds one Comment into a chat-style list row with an author header (avatar or initials), a
 * quoted parent, a bubble sized to its text, a time or send-status line and a reaction summary.
 * bind runs bindUser, updateParent, layoutBubble, updateStatus and setupScheme in that order, and
 * stores the comment that setupScheme and the tap handlers later read back. Whether a comment is
 * the user's own is decided by comparing its user id with userAccountId(), and that flips the
 * alignment, backgrounds, header height and emotion-button side. Taps change no state here; they
 * post events carrying the comment plus the postId and sectionId given to setIds. updateTime
 * re-posts itself on itemView every minute so the relative time stays current.
 */
package com

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.util.Collections
import ru.belrolia.inosmi.ui.view.MediumTextView
import ru.belrolia.inosmi.ui.view.RegTextView
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.data.comment.CommentState
import ru.belrolia.reader4.data.reaction.ReactionUnit
import ru.belrolia.reader4.event.CommentReactionsPanelShow
import ru.belrolia.reader4.event.CommentsBottomSheetDialogShow
import ru.belrolia.reader4.event.FeedHorzBlockTopCommentBottomSheetDialogShow
import ru.belrolia.reader4.event.comments.ParentCommentTapResult
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.chatUserAvatar
import ru.belrolia.riadata.settings.di.modules.isLoadingImage
import ru.belrolia.riadata.settings.di.modules.setChatUserAvatar
import ru.belrolia.riadata.settings.di.modules.userAccountId

/**
 * Views are looked up once in init, while the per-item flags and ids (setIds, setMenuVisible,
 * setBottomSheetEnabled, setReactionsEnabled) are plain fields. Set them before bind, because
 * bindUser and the tap handlers read them.
 */
class CommentViewHolder(itemView: View) : BaseViewHolder2(itemView) {

    // XML Layout

    private lateinit var newMessagesLayout: RelativeLayout

    private lateinit var newMessagesText: RegTextView

    /**
     * Header row. bindUser sets its height to 0 for own comments, and a tap on it posts the
     * reactions-panel event.
     */
    private lateinit var topGroupLayout: RelativeLayout

    /**
     * Filled either by the image loader from user.avatar or by a bundled drawable chosen in
     * loadAvatar.
     */
    private lateinit var avatarImage: ImageView

    /**
     * Cleared and hidden at the start of bindUser, and made visible only on the drawable-avatar
     * path in loadAvatar.
     */
    private lateinit var initialsText: MediumTextView

    private lateinit var userNameText: MediumTextView

    /**
     * Shown only when menuVisible is true at bindUser time, and its listener is bound to that
     * bind's comment.
     */
    private lateinit var menuButton: ImageView

    /**
     * layoutBubble always sets this to GONE, and setupScheme gives it its background.
     */
    private lateinit var complainLayout: RelativeLayout

    private lateinit var complainText: RegTextView


    /**
     * Quoted parent block. updateParent gives it height 0 and INVISIBLE when there is no parent
     * body, and WRAP_CONTENT and VISIBLE otherwise.
     */
    private lateinit var parentLayout: RelativeLayout

    private lateinit var parentVertView: View

    private lateinit var parentUserNameText: MediumTextView

    private lateinit var parentBodyText: RegTextView

    /**
     * The bubble. layoutBubble sets its width, margins and side, and highlightSelection swaps its
     * background for a moment.
     */
    private lateinit var bodyLayout: RelativeLayout

    private lateinit var generalBodyLayout: RelativeLayout


    private lateinit var bodyText: RegTextView

    private lateinit var timeText: RegTextView

    /**
     * Status row used for the SENDING, SEND_MODERATION and SEND_ERROR states.
     */
    private lateinit var sendingLayout: RelativeLayout

    private lateinit var sendingImage: ImageView

    /**
     * Visible only for own comments in SEND_ERROR, where layoutBubble also widens the right
     * margin.
     */
    private lateinit var errorImage: ImageView

    private lateinit var sendingText: RegTextView

    /**
     * Shows the icon of the first reaction unit after sorting, or nothing.
     */
    private lateinit var emojiImage: ImageView

    /**
     * Holds the sum of all reaction unit numbers, and stays blank when that sum is 0.
     */
    private lateinit var likeNumberText: RegTextView

    /**
     * Tap posts the reactions panel event with this button's on-screen y.
     */
    private lateinit var emotionButton: ImageView


    // Models


    private var postId: String? = null
    /**
     * Both ids stay null until setIds. onTopCommentSheetClick applies !! to both, so a menu tap
     * before setIds throws.
     */
    private var sectionId: String? = null


    /**
     * Read only inside bindUser, so a change shows up only on the next bind.
     */
    private var menuVisible = false

    private val collapsedHeight = 57

    /**
     * Value in dp, passed through dpToPx in updateParent for both the top and the side margins of
     * the parent block.
     */
    private val horzMargin = 10

    /**
     * Together with reactionsEnabled it gates CommentsBottomSheetDialogShow in onBodyClick.
     */
    private var bottomSheetEnabled = true

    /**
     * When false, header and emotion-button taps do nothing. Body taps still post the
     * reactions-panel event, because onBodyClick checks this flag only after posting it.
     */
    private var reactionsEnabled = true

    /**
     * Passed to every displayImage call in bindUser. None of its four callbacks has a body.
     */
    private var imageLoadingListener: ImageLoadingListener? = null

    /**
     * The minute refresh last posted on itemView. It is kept so updateTime can cancel it before
     * posting the next, which leaves at most one pending per holder.
     */
    private var refreshTimeRunnable: Runnable? = null

    /**
     * Every child view is found and styled here once. Click listeners for the header, bubble and
     * emotion button are fixed now, while the parent and menu listeners are set on each bind
     * because they capture that bind's comment.
     */
    init {
        imageLoadingListener = object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {

            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {

            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {

            }

            override fun onLoadingCancelled(imageUri: String, view: View) {

            }
        }

        newMessagesLayout = itemView.findViewById(R.id.new_messages_layout)
        newMessagesText = itemView.findViewById(R.id.new_messages_text_view)
        // applyScaledFont applies the given text style through the app's font scaling, and every
        // text view here is styled this way once.
        newMessagesText.applyScaledFont(R.style.chat_item_new_messages_inosmi)

        topGroupLayout = itemView.findViewById(R.id.item_comment_general_top_group_layout)
        topGroupLayout.setOnClickListener { view -> onTopGroupClick(view) }

        avatarImage = itemView.findViewById(R.id.item_comment_general_avatar_image_view)

        initialsText = itemView.findViewById(R.id.item_comment_initials_text_view)
        initialsText.applyScaledFont(R.style.chat_item_initials_inosmi)

        userNameText = itemView.findViewById(R.id.item_comment_general_user_name_text_view)
        userNameText.applyScaledFont(R.style.chat_item_user_name_inosmi)
        menuButton = itemView.findViewById(R.id.item_comment_general_menu_button)

        complainLayout = itemView.findViewById(R.id.item_comment_complain_layout)
        complainText = itemView.findViewById(R.id.item_comment_complain_text_view)
        complainText.applyScaledFont(R.style.chat_item_complain)

        parentLayout = itemView.findViewById(R.id.item_comment_general_parent_layout)
        parentVertView = itemView.findViewById(R.id.item_comment_parent_vert_view)

        parentUserNameText = itemView.findViewById(R.id.item_comment_parent_user_name_text_view)
        parentUserNameText.applyScaledFont(R.style.chat_item_parent_user_name_inosmi)
        parentBodyText = itemView.findViewById(R.id.item_comment_parent_body_text_view)
        parentBodyText.applyScaledFont(R.style.chat_item_parent_body_inosmi)

        bodyLayout = itemView.findViewById(R.id.item_comment_body_layout)
        bodyLayout.setOnClickListener { view -> onBodyClick(view) }

        generalBodyLayout = itemView.findViewById(R.id.item_comment_general_body_layout)

        bodyText = itemView.findViewById(R.id.item_comment_general_body_text_view)
        bodyText.applyScaledFont(R.style.chat_item_body_inosmi)
        timeText = itemView.findViewById(R.id.item_comment_general_time_text_view)
        timeText.applyScaledFont(R.style.chat_item_time_inosmi)

        sendingLayout = itemView.findViewById(R.id.item_comment_sending_layout)
        sendingImage = itemView.findViewById(R.id.item_comment_sending_image_view)
        errorImage = itemView.findViewById(R.id.item_comment_error_image_view)
        sendingText = itemView.findViewById(R.id.item_comment_sending_text_view)
        sendingText.applyScaledFont(R.style.chat_item_time_inosmi)

        emojiImage = itemView.findViewById(R.id.item_comment_general_emodji_image_view1)
        likeNumberText = itemView.findViewById(R.id.item_comment_general_like_number_text_view)
        likeNumberText.applyScaledFont(R.style.chat_item_time_inosmi)
        emotionButton = itemView.findViewById(R.id.item_comment_emotion_button)
        emotionButton.setOnClickListener { view -> onEmotionButtonClick(view) }
    }

    /**
     * Runs last in bind and casts this.comment, so it assumes bind has stored a Comment. It
     * chooses plain or _own drawables for the complain, parent, stripe and bubble backgrounds, and
     * sets the label colours.
     */
    private fun setupScheme() {
        val lComment = comment as Comment
        val accountId = userAccountId()
        complainLayout.background = getDrawable(itemView.context, R.drawable.comment_complain_bg_w_theme)

        var drawableResId = R.drawable.comment_parent_bg_w_theme
        // Own comments use the _own variants of the parent, stripe and bubble backgrounds. A null
        // user counts as not own.
        if (lComment.user != null && lComment.user.id == accountId) {
            drawableResId = R.drawable.comment_parent_own_bg_w_theme
        }
        parentLayout.background = getDrawable(itemView.context, drawableResId)

        drawableResId = R.drawable.comment_parent_vert_view_bg_w_theme
        if (lComment.user != null && lComment.user.id == accountId) {
            drawableResId = R.drawable.comment_parent_vert_view_bg_own_w_theme
        }
        parentVertView.background = getDrawable(itemView.context, drawableResId)

        // The name and body labels get fixed primary and secondary colours whatever the ownership.
        var colorResId = R.color.label_primary
        parentUserNameText.setTextColor(getColor(itemView.context, colorResId))

        colorResId = R.color.label_secondary
        parentBodyText.setTextColor(getColor(itemView.context, colorResId))

        drawableResId = R.drawable.comment_bg_w_theme
        if (lComment.user != null && lComment.user.id == accountId) {
            drawableResId = R.drawable.comment_own_bg_w_theme
        }
        bodyLayout.background = getDrawable(itemView.context, drawableResId)

        colorResId = R.color.label_primary
        bodyText.setTextColor(getColor(itemView.context, colorResId))

        colorResId = R.color.label_secondary
        timeText.setTextColor(getColor(itemView.context, colorResId))

        // colorResId still holds label_secondary here. So sendingText is tint_primary only for
        // SEND_ERROR and label_secondary otherwise, and likeNumberText always gets
        // label_secondary.
        if (lComment.state == CommentState.SEND_ERROR) {
            sendingText.setTextColor(getColor(itemView.context, R.color.tint_primary))
        } else {
            sendingText.setTextColor(getColor(itemView.context, colorResId))
        }
        likeNumberText.setTextColor(getColor(itemView.context, colorResId))
    }


    // region Events

    private fun onTopGroupClick(view: View) {
        // Posts the same event as the emotion button, but with false and a y of 0 instead of a
        // screen position.
        if (!reactionsEnabled)
            return
        val lComment = comment as Comment
        CommentReactionsPanelShow(false, postId, sectionId, lComment, 0).post()
    }

    /**
     * Posts the reactions-panel event first, on every tap, and only then checks whether the bottom
     * sheet may open. The sheet needs both flags true and a state other than SENDING,
     * SEND_MODERATION or COMMENT_COMPLAIN.
     */
    private fun onBodyClick(view: View) {

        val lComment = comment as Comment


        CommentReactionsPanelShow(false, postId, sectionId, lComment, 0).post()


        if (bottomSheetEnabled && reactionsEnabled) {

            if (comment == null)
                return

            if (comment is Comment) {

                // Comments that are still being sent or are under moderation, and complained ones,
                // get no bottom sheet.
                if (lComment.state == CommentState.SENDING || lComment.state == CommentState.SEND_MODERATION)
                    return

                if (lComment.state == CommentState.COMMENT_COMPLAIN) {
                    return
                }

                if (comment != null) {
                    CommentsBottomSheetDialogShow(lComment, postId).post()
                }
            }
        }
    }

    /**
     * getAuthToken and isAuthorized come from the base holder. The toast appears only when the
     * user is not authorized and the token is empty. An unauthorized user with a non-empty token
     * still reaches the panel.
     */
    private fun onEmotionButtonClick(view: View) {

        if (!reactionsEnabled)
            return

        val authToken = getAuthToken()

        if (!isAuthorized()) {
            if (authToken!!.isEmpty()) {
                Toast.makeText(emotionButton.context, R.string.chat_please_authorize_text, Toast.LENGTH_SHORT).show()
                return
            }
        }

        // getLocationOnScreen fills [x, y] in screen pixels. For example, a button drawn at [24,
        // 840] passes 840 to the panel event.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val y = location[1]

        val lComment = comment as Comment

        CommentReactionsPanelShow(true, postId, sectionId, lComment, y).post()
    }

    /**
     * Posts the panel event for the bound comment first, then ParentCommentTapResult carrying the
     * parent, in that order.
     */
    private fun onParentCommentClick(pComment: Comment) {
        val lComment = comment as Comment
        CommentReactionsPanelShow(false, postId, sectionId, lComment, 0).post()
        ParentCommentTapResult(pComment).post()
    }

    /**
     * pComment is captured when bindUser sets the menu listener. postId and sectionId must already
     * be set by setIds, or the !! throws.
     */
    private fun onTopCommentSheetClick(pComment: Comment, view: View) {
        FeedHorzBlockTopCommentBottomSheetDialogShow(pComment, postId!!, sectionId!!).post()
    }

    // endregion


    // region util

    private fun refreshTime(pComment: Comment) {
        // Target of the runnable posted by updateTime. Because updateTime schedules again on every
        // call, the refresh chains once a minute.
        updateTime(pComment)
    }

    /**
     * Reads the holder's comment at the moment it runs, not at the moment it was scheduled. A
     * recycled holder therefore gets the background matching its new comment, and an unbound one
     * gets the plain bubble.
     */
    private fun resetSelectionBackground() {
        val lComment = comment as? Comment
        var drawableResId = R.drawable.comment_bg_w_theme
        if (lComment != null && lComment.user != null && lComment.user.id == userAccountId()) {
            drawableResId = R.drawable.comment_own_bg_w_theme
        }
        bodyLayout.background = getDrawable(itemView.context, drawableResId)
    }

    // endregion


    fun setIds(pSectionId: String, pPostId: String) {
        // The arguments arrive as section first and post second, the reverse of how the events
        // take them.
        sectionId = pSectionId
        postId = pPostId
    }

    fun setMenuVisible(visible: Boolean) {
        this.menuVisible = visible
    }

    fun setBottomSheetEnabled(enabled: Boolean) {
        this.bottomSheetEnabled = enabled
    }

    fun setReactionsEnabled(enabled: Boolean) {
        this.reactionsEnabled = enabled
    }

    /**
     * Handler() with no arguments binds to the calling thread's Looper, so this must be called
     * from a thread with a Looper, normally the main thread.
     */
    fun highlightSelection() {
        bodyLayout.background = getDrawable(itemView.context, R.drawable.comment_sel_bg_w_theme)
        // After 500 ms the bubble returns to the plain or own background matching the author.
        Handler().postDelayed({
            resetSelectionBackground()
        }, 500)
    }

    /**
     * bindUser hides this layout, so call it after bind or the next bind undoes it.
     */
    fun showNewMessages() {
        newMessagesLayout.visibility = View.VISIBLE
    }

    /**
     * Resets the new-messages banner and the initials first, so recycled rows start clean. It then
     * either loads the avatar URL or falls back to loadAvatar, and finally shows or hides the menu
     * button.
     */
    fun bindUser(pComment: Comment) {
        newMessagesLayout.visibility = View.GONE

        initialsText.visibility = View.GONE
        initialsText.text = ""

        if (pComment.user != null) {
            val accountId = userAccountId()

            val topLayoutParams = topGroupLayout.layoutParams as RelativeLayout.LayoutParams
            // For own comments the header row gets height 0, which hides the name and avatar
            // without removing the view.
            topLayoutParams.height = if (pComment.user.id == accountId) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
            topGroupLayout.layoutParams = topLayoutParams

            // Takes the first character of each space-separated nickname part, then uppercases the
            // result and cuts it to two. For example, "anna maria petrova" becomes "amp", then
            // "AMP", then "AM". Empty parts from double spaces add nothing.
            var initials = StringBuilder(10)
            userNameText.text = ""
            if (pComment.user.nickname != null) {
                userNameText.text = pComment.user.nickname
                val parts = pComment.user.nickname!!.split(" ")
                for (part in parts) {
                    var partStr = part
                    if (partStr.length > 1)
                        partStr = partStr.substring(0, 1)
                    initials.append(partStr)
                }
            }

            val isLoadingImage = isLoadingImage()

            var initStr = initials.toString()
            initStr = initStr.uppercase()
            if (initStr.length > 2)
                initStr = initStr.substring(0, 2)

            initialsText.text = initStr

            // The network avatar is used only when user.avatar is non-empty and the isLoadingImage
            // setting is on. Otherwise a bundled drawable is used.
            if (!TextUtils.isEmpty(pComment.user.avatar) && isLoadingImage) {
                val artWorkUrl = pComment.user.avatar
                ImageLoader.getInstance().displayImage(artWorkUrl, avatarImage, ImageLoaderHelper.getInstance().getConfigNewItemListArticleImage(), imageLoadingListener)
            } else {
                loadAvatar(pComment)
            }
        } else {
            userNameText.text = ""
            loadAvatar(pComment)
        }

        // The listener captures this pComment, so the sheet opens for the comment of the latest
        // bind.
        if (menuVisible) {
            menuButton.visibility = View.VISIBLE
            menuButton.setOnClickListener { view -> onTopCommentSheetClick(pComment, view) }
        } else {
            menuButton.visibility = View.GONE
        }
    }

    /**
     * Looks up a drawable name saved for the user id through chatUserAvatar. For own comments it
     * returns before touching the image. Otherwise it shows the saved drawable or a random
     * rectangle_N, and saves the random pick so the same user keeps the same placeholder later.
     */
    fun loadAvatar(pComment: Comment) {

        var user = pComment.user
        var getAvatarName: String? = null

        if (user != null) {
            if (user.id!!.isNotEmpty()) {
                getAvatarName = chatUserAvatar(user.id)
            }
        }



        // Own comments return here, after the lookup but before any image or initials change.
        // Their header is collapsed anyway by bindUser.
        val accountId = userAccountId()
        if (accountId != null) {
            if (user != null) {
                if (user.id != null) {
                    if (accountId == user.id) {
                        return
                    }
                }
            }
        }

        val randomNumber = RandomUtils.randomInt(1, 21)

        // Without a stored avatar a random bundled placeholder drawable is used
        val avatarName = if (getAvatarName.isNullOrEmpty())
            String.format("rectangle_%d", randomNumber)
        else
            getAvatarName

        // getIdentifier looks the drawable up by name at run time and returns 0 when no drawable
        // has that name.
        val avatarImageResId = avatarImage.context.resources.getIdentifier(avatarName, "drawable", avatarImage.context.packageName)

        avatarImage.setImageResource(avatarImageResId)
        // Initials appear only on this bundled-drawable path. The URL path in bindUser leaves them
        // hidden.
        initialsText.visibility = View.VISIBLE

        // Saves only a newly drawn random name, and skips users with an empty id. For example,
        // user "42" with nothing saved draws, say, rectangle_7 and stores it.
        if (getAvatarName.isNullOrEmpty()) {

            user?.let {
                if (it.id!!.isEmpty())
                    return
                setChatUserAvatar(it.id, avatarName)
            }

        }
    }

    /**
     * Resets the parent block's margins on every bind, then either collapses the block or fills it
     * with the parent's author and body. The tap listener is set only when a parent body exists.
     */
    fun updateParent(pComment: Comment) {

        val params = parentLayout.layoutParams as RelativeLayout.LayoutParams
        val vert_margin = DeviceTypeUtils.dpToPx(horzMargin)
        val horz_margin = DeviceTypeUtils.dpToPx(horzMargin)
        // Top and side margins use the same converted value, and the bottom margin is always 0.
        params.setMargins(horz_margin, vert_margin, horz_margin, 0)
        parentLayout.layoutParams = params
        parentLayout.requestLayout()


        // With no parent or no parent body, the block keeps its view but takes no height, and both
        // labels are cleared.
        if (pComment.parent == null || pComment.parent.body == null) {
            parentLayout.visibility = View.INVISIBLE
            val param = parentLayout.layoutParams as RelativeLayout.LayoutParams
            param.height = 0
            parentLayout.layoutParams = param

            parentUserNameText.text = ""
            parentBodyText.text = ""
            return
        }

        parentLayout.visibility = View.VISIBLE

        val param = parentLayout.layoutParams as RelativeLayout.LayoutParams
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT
        parentLayout.layoutParams = param

        val parentComment = pComment.parent

        parentLayout.setOnClickListener { view -> onParentCommentClick(parentComment) }

        // Both labels are cleared before filling. A parent whose user is null therefore shows
        // empty labels, not the previous comment's text.
        parentUserNameText.text = ""
        parentBodyText.text = ""
        if (parentComment.user != null) {
            parentComment.user.nickname?.let {
                this.parentUserNameText.text = parentComment.user.nickname
            }

            var body = parentComment.body
            // Blocked parents show a fixed resource string instead of their real body.
            if (parentComment.state == CommentState.COMMENT_BLOCK) {
                body = ReaderApp.getInstance().resources.getString(R.string.comments_block_content_text)
            } else if (parentComment.state == CommentState.COMMENT_BLOCK_USER) {
                body = ReaderApp.getInstance().resources.getString(R.string.comments_block_user_text)
            }

            body?.let {
                parentBodyText.text = body
            }
        }

    }

    /**
     * Sizes the bubble to the wider of the comment's own text and the quoted parent text, both
     * measured with bodyText's paint. It then aligns the bubble and the emotion button to opposite
     * sides depending on ownership.
     */
    fun layoutBubble(pComment: Comment) {

        val margin = itemView.resources.getDimension(R.dimen.comment_small_vert_margin).toInt()
        val horz_margin = itemView.resources.getDimension(R.dimen.comment_horz_margin).toInt()
        val own_horz_margin = itemView.resources.getDimension(R.dimen.comment_own_horz_margin).toInt()
        val body_right_margin = itemView.resources.getDimension(R.dimen.comment_body_right_margin).toInt()

        var maxBody = pComment.body

        // Blocked comments are shown and measured by their replacement strings, not by the stored
        // body.
        if (pComment.state == CommentState.COMMENT_BLOCK) {
            maxBody = ReaderApp.getInstance().resources.getString(R.string.comments_block_content_text)
        } else if (pComment.state == CommentState.COMMENT_BLOCK_USER) {
            maxBody = ReaderApp.getInstance().resources.getString(R.string.comments_block_user_text)
        }


        val accountId = userAccountId()
        val user = pComment.user



        bodyText.text = maxBody

        var maxLength = maxBody!!.length

        // If the parent's (possibly replaced) body is longer in characters, it becomes the string
        // that is measured. The comparison uses length, not pixel width.
        if (pComment.parent != null) {
            if (pComment.parent.body != null) {

                var maxParentBody = pComment.parent.body

                if (pComment.parent.state == CommentState.COMMENT_BLOCK) {
                    maxParentBody = ReaderApp.getInstance().resources.getString(R.string.comments_block_content_text)
                } else if (pComment.parent.state == CommentState.COMMENT_BLOCK_USER) {
                    maxParentBody = ReaderApp.getInstance().resources.getString(R.string.comments_block_user_text)
                }

                if (maxParentBody != null) {
                    val parentBodyLength = maxParentBody.length
                    if (parentBodyLength > maxLength) {
                        maxLength = parentBodyLength
                        maxBody = maxParentBody
                    }
                }
            }
        }
        val bounds = Rect()
        val textPaint = bodyText.paint

        // getTextBounds measures the string as a single unwrapped line, so a long text easily
        // reaches the cap below.
        textPaint.getTextBounds(maxBody, 0, maxLength, bounds)

        val bodyLayoutParam = bodyLayout.layoutParams as RelativeLayout.LayoutParams

        // The cap is half the screen on phones, for example 540 px on a 1080 px screen, and the
        // screen width minus body_right_margin on tablets.
        var bodyMaxWidth = if (DeviceTypeUtils.isTablet()) DeviceTypeUtils.screenWidth() - body_right_margin else DeviceTypeUtils.screenWidth() / 2
        if (bounds.right < bodyMaxWidth) {
            val minWidth = itemView.resources.getDimension(R.dimen.comment_body_min_width).toInt()
            // Text narrower than the cap gets its width plus twice horz_margin, raised to
            // comment_body_min_width if smaller. For example, bounds.right 300 with a margin of 16
            // gives 332.
            bodyLayoutParam.width = bounds.right + 2 * horz_margin
            if (bodyLayoutParam.width < minWidth)
                bodyLayoutParam.width = minWidth
        } else {
            bodyLayoutParam.width = bodyMaxWidth
        }

        errorImage.visibility = View.GONE

        // Layout params are reused across binds, so the old side rule must be removed before the
        // new one is added.
        bodyLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        bodyLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        if (user != null && user.id == accountId) {
            if (pComment.state == CommentState.SEND_ERROR) {
                // An own comment in SEND_ERROR gets five times the right margin while errorImage
                // is visible.
                bodyLayoutParam.setMargins(own_horz_margin, 0, own_horz_margin * 5, margin)
                errorImage.visibility = View.VISIBLE
            } else {
                bodyLayoutParam.setMargins(own_horz_margin, 0, own_horz_margin, margin)
            }
            bodyLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        } else {
            bodyLayoutParam.setMargins(horz_margin, 0, body_right_margin, margin)
            bodyLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }

        bodyLayout.layoutParams = bodyLayoutParam


        val emotionsButtonLayoutParam = emotionButton.layoutParams as RelativeLayout.LayoutParams

        emotionsButtonLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        emotionsButtonLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)

        // The emotion button goes to the opposite side from the bubble: left for own comments,
        // right for others.
        if (user != null && user.id == accountId) {
            val padding = itemView.resources.getDimension(R.dimen.comment_own_emotions_button_padding).toInt()
            emotionsButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            emotionButton.setPadding(0, padding, 0, 0)
        } else {
            val padding = itemView.resources.getDimension(R.dimen.comment_emotions_button_padding).toInt()
            emotionsButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            emotionButton.setPadding(0, padding, 0, 0)
        }

        emotionButton.layoutParams = emotionsButtonLayoutParam


        complainLayout.visibility = View.GONE
    }


    /**
     * The id check drops stale refreshes. A runnable made for an earlier comment stops once the
     * holder shows a different id, which ends that chain.
     */
    fun updateTime(pComment: Comment) {
        val lComment = comment as? Comment
        if (lComment != null) {
            if (lComment.id != pComment.id) {
                return
            }
        }
        // publishedAt is compared in seconds. For example, with now = 1000, a publishedAt of 970
        // gives 30 and shows the "now" string, while 900 gives 100 and goes to DateFormatter.
        val now = System.currentTimeMillis() / 1000
        val publishedAt = pComment.publishedAt!!.toDouble().toLong()
        if ((now - publishedAt) < 60L) {
            timeText.text = ReaderApp.getInstance().resources.getString(R.string.chat_comment_time_now)
        } else {
            timeText.text = DateFormatter.getInstance().format(publishedAt)
        }
        // Each call schedules the next one a minute later through refreshTime and cancels the one
        // scheduled before. The refresh keeps repeating while this holder still shows the same
        // comment, and the view holds it back while detached.
        refreshTimeRunnable?.let { itemView.removeCallbacks(it) }
        val runnable = Runnable { refreshTime(pComment) }
        refreshTimeRunnable = runnable
        itemView.postDelayed(runnable, 60000L)
    }

    /**
     * Rebinding an equal comment is skipped unless forceUpdate is set, and the flag is cleared
     * after a full pass. setupScheme must stay after the assignment because it reads this.comment.
     */
    fun bind(pComment: Comment) {
        if (pComment == this.comment && !forceUpdate)
            return
        this.comment = pComment

        bindUser(pComment)

        updateParent(pComment)

        layoutBubble(pComment)

        updateStatus(pComment)

        setupScheme()

        forceUpdate = false
    }

    /**
     * Maps reaction type codes to small icons: 5 to like, 10 to haha, 20 to wow, 30 to sad, 40 to
     * angry and 50 to dislike. Any other type returns 0.
     */
    fun getReactionIcon(type: Int, own: Boolean): Int {
        var iconResId = 0
        when (type) {
            5 -> iconResId = R.drawable.ic_like_small
            30 -> iconResId = R.drawable.ic_sad_small
            10 -> iconResId = R.drawable.ic_haha_small
            20 -> iconResId = R.drawable.ic_wow_small
            40 -> iconResId = R.drawable.ic_angry_small
            50 -> iconResId = R.drawable.ic_dislike_small
        }
        return iconResId
    }


    /**
     * Starts updateTime, then sets every status view to its default before each state hides what
     * it doesn't use. Because of this, a recycled row never keeps the previous state's views.
     */
    fun updateStatus(pComment: Comment) {

        updateTime(pComment)

        val accountId = userAccountId()
        val isOwn = pComment.user != null && pComment.user.id == accountId

        emotionButton.visibility = View.VISIBLE
        timeText.visibility = View.VISIBLE
        sendingLayout.visibility = View.GONE
        sendingText.visibility = View.VISIBLE
        // SENDING and SEND_MODERATION differ only in icon and text. Both hide the emotion button
        // and the time.
        if (pComment.state == CommentState.SENDING) {

            emotionButton.visibility = View.GONE
            timeText.visibility = View.GONE

            sendingLayout.visibility = View.VISIBLE
            sendingImage.visibility = View.VISIBLE
            sendingImage.setImageResource(R.drawable.ic_chat_comment_sending)
            sendingText.setText(R.string.chat_sending_text)

        } else if (pComment.state == CommentState.SEND_MODERATION) {

            emotionButton.visibility = View.GONE
            timeText.visibility = View.GONE

            sendingLayout.visibility = View.VISIBLE
            sendingImage.visibility = View.VISIBLE
            sendingImage.setImageResource(R.drawable.ic_chat_comment_moderation)
            sendingText.setText(R.string.chat_moderation)

        } else if (pComment.state == CommentState.COMMENT_COMPLAIN || pComment.state == CommentState.COMMENT_BLOCK || pComment.state == CommentState.COMMENT_BLOCK_USER) {

            emotionButton.visibility = View.GONE
            timeText.visibility = View.GONE
            sendingLayout.visibility = View.GONE
            sendingImage.visibility = View.GONE
            sendingText.visibility = View.GONE

        } else if (pComment.state === CommentState.SEND_ERROR) {

            emotionButton.visibility = View.GONE
            timeText.visibility = View.GONE

            sendingLayout.visibility = View.VISIBLE
            sendingImage.visibility = View.GONE
            sendingText.setText(R.string.chat_sending_error_text)

        }



        // The reaction summary is reset before every rebuild, so a comment without reactions shows
        // no icon and no count.
        emojiImage.visibility = View.INVISIBLE
        emojiImage.setImageResource(0)
        likeNumberText.setText("")

        if (null != pComment.reactions) {

            var totalNumber = 0
            var nonEmptyUnitsNumber = 0

            // The comparator returns -1 when the left unit has a larger number and 0 otherwise,
            // including when either side is null.
            val comparator = Comparator<ReactionUnit> { lhs, rhs -> compareReactionUnits(lhs, rhs) }

            // Any exception while sorting or reading the units is swallowed. Whatever was set
            // before it stays, at least the reset state from above.
            try {
                val arrayList = pComment.reactions!!.reactionUnits
                Collections.sort(arrayList, comparator)

                if (arrayList != null) {

                    // For example, unit numbers 3, 0 and 2 give a total of 5 and two non-empty
                    // units.
                    for (unit in arrayList) {
                        val number = unit.number
                        totalNumber += number
                        if (number > 0)
                            nonEmptyUnitsNumber++
                    }

                    // In every non-zero case the icon comes from the first unit of the sorted
                    // list. With zero non-empty units no icon is shown.
                    when (nonEmptyUnitsNumber) {
                        1 -> {

                            val units = arrayList[0]

                            emojiImage.visibility = View.VISIBLE
                            emojiImage.setImageResource(getReactionIcon(units.type, isOwn))
                        }
                        2 -> {

                            val topUnit = arrayList[0]
                            val lowUnit = arrayList[1]

                            emojiImage.visibility = View.VISIBLE
                            emojiImage.setImageResource(getReactionIcon(topUnit.type, isOwn))
                        }
                        in 3..Int.MAX_VALUE -> {
                            val topUnit = arrayList[0]
                            val midUnit = arrayList[1]
                            val lowUnit = arrayList[2]
                            emojiImage.visibility = View.VISIBLE
                            emojiImage.setImageResource(getReactionIcon(topUnit.type, isOwn))
                        }
                    }


                    // The count shows the total across all units, and stays blank when the total
                    // is 0.
                    if (totalNumber > 0)
                        likeNumberText.setText(totalNumber.toString())
                }
            } catch (ignored: Exception) {

            }

        }
    }


    /**
     * Holds the comparison used by updateStatus to order reaction units.
     */
    companion object {

        private fun compareReactionUnits(lhs: ReactionUnit?, rhs: ReactionUnit?): Int {
            // Returns -1 when both units are present and lhs.number is greater than rhs.number. It
            // returns 0 when both are present and lhs.number is not greater, and -1 when either is
            // null.
            return if (lhs != null && rhs != null) if (lhs.number <= rhs.number) 0 else -1 else -1
        }
    }




}

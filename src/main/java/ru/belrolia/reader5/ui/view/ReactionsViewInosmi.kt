/*
 * Shows a horizontal pair of reaction buttons, like and dislike, for an article or a comment, and
 * sends a reaction when one is tapped. init inflates the layout and tags each button with its slot
 * index. onBind or onBindComment stores the item and pushes its matching reaction units into the
 * slots. A tap goes through clickListener, which first forwards to an optional extra listener and
 * then calls clicked with the tag; clicked finds the reaction unit and starts either a comment
 * post or an article post. onBindComment must run before a tap for comment mode and the comment
 * ids to apply.
 */
package ru.belrolia.reader5.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.AnalyticsEvent
import com.AnalyticsTracker
import com.DeviceTypeUtils
import com.ErrorReporter
import com.LayoutIds
import com.PostReactionDataInosmi
import com.ResourceIds
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.reaction.ReactionUnit
import ru.belrolia.reader5.listener.ReactionsViewInosmiOnTouchListenerImpl
import ru.belrolia.reader5.runnable.PostCommentReactionDataInosmi

class ReactionsViewInosmi : LinearLayout {

    /**
     * Slot indices into reactionsView; MAX_REACTIONS sizes that array, while MAX_REACTIONS_FULL is
     * how many reaction units clicked scans in the bound item.
     */
    companion object {
        val POS_LIKE = 0
        val POS_DISLIKE = 1
        val MAX_REACTIONS = 2
        val MAX_REACTIONS_FULL = 6
    }

    private var bodyItem: ReactionsBodyItem? = null
    private var theme: Int = 0
    /**
     * Cap on the measured width that onMeasure applies, converted from dp to pixels.
     */
    private val mMaxWidth = DeviceTypeUtils.dpToPx(if (DeviceTypeUtils.isTablet()) 150 else 150)
    private var bdBlack: Drawable? = null
    private var bdWhite: Drawable? = null
    /**
     * Holds the like and dislike child views filled by init; an entry stays null if the inflated
     * layout has no view with that id.
     */
    val reactionsView: Array<ReactionViewInosmi?> = arrayOfNulls(MAX_REACTIONS)
    private var isComment: Boolean = false
    private var mCommentArticleIssuer = ""
    private var mCommentArticleId = ""
    private var mCommentId = ""
    private var isFromPopularCommentBlock: Boolean = false
    private val LOG_TAG = "ReactionsViewInosmi"
    private var proxyOnClickListener: OnClickListener? = null

    val boundItem: ReactionsBodyItem?
        get() = bodyItem

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    /**
     * Each unit is routed to a slot by its type and every other type is skipped, so a later unit
     * of the same type rebinds over an earlier one.
     */
    private fun bindReactions(reactions: List<ReactionUnit>) {
        // Reaction type 5 is shown in the like slot, 50 in the dislike slot
        for (reactionUnit in reactions) {
            if (reactionUnit.getType() == 5) {
                val reactionViewInosmi = reactionsView[POS_LIKE]
                reactionViewInosmi?.bindReaction(reactionUnit, theme)
            } else if (reactionUnit.getType() == 50) {
                val reactionViewInosmi = reactionsView[POS_DISLIKE]
                reactionViewInosmi?.bindReaction(reactionUnit, theme)
            }
        }
    }

    /**
     * Maps slot pos to a reaction type, finds the first unit of that type among the first
     * MAX_REACTIONS_FULL units of the bound item, and posts it unless it is already on. For
     * example, pos 1 gives type 50; if the unit at index 3 has type 50 and isOn() is false, that
     * unit is posted. The scan reads indexes 0 to 5 without a bounds check, so getReactionUnits()
     * must hold at least six entries.
     */
    private fun clicked(pos: Int) {
        // A tap before any onBind does nothing.
        var selectedItem: ReactionsBodyItem = bodyItem ?: return

        val reactionType = if (pos == POS_LIKE) {
            5
        } else if (pos == POS_DISLIKE) {
            50
        } else {
            5
        }

        var selectedReaction: ReactionUnit? = null

        var i = 0
        val size = MAX_REACTIONS_FULL
        while (i < size) {
            if (reactionType == selectedItem.getReactionUnits()[i].getType()) {
                selectedReaction = selectedItem.getReactionUnits()[i]
                break
            }
            i++
        }

        // A type missing from the scanned units, or a reaction that is already on, stops here, so
        // repeated taps do not send it again.
        if (selectedReaction == null || selectedReaction.isOn()) {
            return
        }

        // Analytics are tracked only for comments, and the screen name depends on whether the view
        // sits in the popular comments block.
        if (isComment) {
            if (isFromPopularCommentBlock) {
                val commentEvent =
                    AnalyticsEvent.EventBuilder().addParam(
                        "PopularCommentReactionTap",
                        if (pos == POS_LIKE) {
                            "like"
                        } else if (pos == POS_DISLIKE) {
                            "dislike"
                        } else {
                            "like"
                        }
                    ).build()
                AnalyticsTracker.instance()
                    .trackEvent(ReaderApp.getInstance(), "ArticleScreen", commentEvent)
            } else {
                val commentEvent =
                    AnalyticsEvent.EventBuilder().addParam("Action", "ReactionTap")
                        .build()
                AnalyticsTracker.instance()
                    .trackEvent(ReaderApp.getInstance(), "ChatScreen", commentEvent)
            }
            // A comment reaction carries the issuer, article id and comment id stored by
            // onBindComment.
            PostCommentReactionDataInosmi(
                mCommentArticleIssuer,
                mCommentArticleId,
                mCommentId,
                selectedItem,
                selectedReaction
            ).start()
        } else {
            PostReactionDataInosmi(selectedItem, selectedReaction).start()
        }
    }

    /**
     * Runs from every constructor. The loop maps slot 0 to the like id and slot 1 to the dislike
     * id, and the Int tag set here is what clickListener passes to clicked.
     */
    fun init(context: Context) {
        gravity = Gravity.NO_GRAVITY
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(LayoutIds.reactions_view_inosmi, this, true)

        var i = 0
        while (i < MAX_REACTIONS) {
            var viewId = ResourceIds.reaction_like
            if (i == POS_LIKE) {
                viewId = ResourceIds.reaction_like
            } else if (i == POS_DISLIKE) {
                viewId = ResourceIds.reaction_dislike
            }
            reactionsView[i] = findViewById(viewId)
            reactionsView[i]?.setOnClickListener(clickListener)
            reactionsView[i]?.setTag(i)
            i++
        }
    }

    /**
     * Replaces the bound item; the comment mode and ids from an earlier onBindComment stay as they
     * are.
     */
    fun onBind(item: ReactionsBodyItem) {
        this.bodyItem = item
        bindReactions(item.getReactionUnits())
    }

    fun onBindComment(
        item: ReactionsBodyItem,
        issuer: String,
        articleId: String,
        commentId: String
    ) {
        isComment = true
        mCommentArticleIssuer = issuer
        mCommentArticleId = articleId
        mCommentId = commentId
        onBind(item)
    }

    /**
     * Lets the layout measure normally, then clamps only the width to mMaxWidth and keeps the
     * height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredWidth > mMaxWidth) {
            setMeasuredDimension(mMaxWidth, measuredHeight)
        }
    }

    /**
     * The extra listener runs first, and its exceptions are logged so they cannot stop the
     * reaction from being sent. A tag that is not an Int is ignored.
     */
    private val clickListener = OnClickListener {
        try {
            if (proxyOnClickListener != null) {
                proxyOnClickListener?.onClick(it)
            }
        } catch (e: Exception) {
            ErrorReporter.log(e)
        }
        val tag = it.getTag()
        if (tag is Int) {
            clicked(tag)
        }
    }

    fun setAdditionalOnClickListener(onClickListener: OnClickListener?) {
        this.proxyOnClickListener = onClickListener
    }

    fun setFromPopularCommentsBlock(value: Boolean) {
        this.isFromPopularCommentBlock = value
    }

    /**
     * The cast throws if touchListener is null or is not a ReactionsViewInosmiOnTouchListenerImpl.
     * Otherwise the listener is given this view before it is attached to the slot at pos.
     */
    fun setReactionViewTouchListener(touchListener: OnTouchListener?, pos: Int) {
        (touchListener as ReactionsViewInosmiOnTouchListenerImpl).setReactionsView(this)
        reactionsView[pos]?.setOnTouchListener(touchListener)
    }
}

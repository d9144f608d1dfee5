/*
 * A navigation bar view for an article screen, with back, share, like and comment buttons and a
 * reactions popup. Callers assign state and then call refreshState, which shows or hides each
 * button from that state and rebinds the reactions view when article id, issuer id and URL are all
 * non-empty. One shared click listener dispatches the buttons and does nothing while state is
 * null. Like submits the bound reactions item and opens the popup. Comment posts an activity start
 * request on the app event bus. While attached, the view is registered on the default EventBus, so
 * onEventMainThread can rebind reaction results for the same article.
 */
package ru.belrolia.reader5.ui.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.AnalyticsEvent
import com.AnalyticsTracker2
import com.LayoutIds
import com.ReactionsItemFactory
import com.ReactionsSubmitTask
import com.ResourceIds
import de.greenrobot.event.EventBus
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.event.IncomeReactionsResult
import ru.belrolia.reader4.ui.view.ReactionsView
import ru.belrolia.reader5.activity.CommentsActivityBest
import ru.belrolia.reader5.data.ArticleNavPanelState
import ru.belrolia.reader5.interfaces.IArticlesActivityRunner
import ru.belrolia.reader5.listener.CaptionChangedImpl
import ru.belrolia.reader5.listener.ReactionsViewOnTouchListenerImpl
import ru.belrolia.reader5.util.IntentHelper
import ru.belrolia.riadata.core.utils.StarterActivity

class ArticleNavPanel : RelativeLayout {

    companion object {

        const val TAG = "ArticleNavPanel"
    }

    private lateinit var backButton: AppCompatImageView
    private lateinit var shareButton: AppCompatImageView
    private lateinit var likeButton: AppCompatImageView
    private lateinit var commentButton: AppCompatImageView
    private lateinit var reactionsViewBg: ImageView
    /**
     * The caption views are nullable because the findViewById results are stored without a cast,
     * and they are handed to CaptionChangedImpl as they are.
     */
    private var reactionTextAngry: ImageView? = null
    private var reactionTextDislike: ImageView? = null
    private var reactionTextLike: ImageView? = null
    private var reactionTextSad: ImageView? = null
    private var reactionTextAmazing: ImageView? = null
    private var reactionTextSmile: ImageView? = null
    private lateinit var reactionsView: ReactionsView
    /**
     * An optional overlay that is shown together with the popup; tapping it hides the reactions.
     */
    private var interceptClickView: View? = null
    /**
     * While this is null, refreshState falls back to ArticleNavPanelState.getDefaultState() and
     * every button click is ignored.
     */
    var state: ArticleNavPanelState? = null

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
     * Called from every constructor, so it runs before any state is set. It inflates the layout
     * with this view as the attached root, then looks up the children by id. The casts assume each
     * id maps to the named view type.
     */
    fun init(context: Context) {
        LayoutInflater.from(context).inflate(LayoutIds.article_nav_panel_view, this, true)
        backButton = (findViewById<View>(ResourceIds.nav_panel_back_button) as AppCompatImageView).apply {
            setOnClickListener(buttonOnClickListener)
        }
        shareButton = (findViewById<View>(ResourceIds.nav_panel_share_button) as AppCompatImageView).apply {
            setOnClickListener(buttonOnClickListener)
        }
        likeButton = (findViewById<View>(ResourceIds.nav_panel_like_button) as AppCompatImageView).apply {
            setOnClickListener(buttonOnClickListener)
        }
        commentButton = (findViewById<View>(ResourceIds.nav_panel_comment_button) as AppCompatImageView).apply {
            setOnClickListener(buttonOnClickListener)
        }
        // Binds an item built from fixed strings, so the reactions view has an item bound before
        // refreshState supplies article data.
        reactionsView = (findViewById<View>(ResourceIds.nav_panel_reactions_view) as ReactionsView).apply {
            bindItem(ReactionsItemFactory.create("d", "d", "d"))
        }
        reactionTextAngry = findViewById(ResourceIds.nav_panel_reaction_bad_view)
        reactionTextDislike = findViewById(ResourceIds.nav_panel_reaction_dont_view)
        reactionTextLike = findViewById(ResourceIds.nav_panel_reaction_like_view)
        reactionTextSad = findViewById(ResourceIds.nav_panel_reaction_sad_view)
        reactionTextAmazing = findViewById(ResourceIds.nav_panel_reaction_amaxing_view)
        reactionTextSmile = findViewById(ResourceIds.nav_panel_reaction_haha_view)

        val captionChangedListener = CaptionChangedImpl().apply {
            captionViewAmazing = reactionTextAmazing
            captionViewAngry = reactionTextAngry
            captionViewDislike = reactionTextDislike
            captionViewLike = reactionTextLike
            captionViewSad = reactionTextSad
            captionViewSmile = reactionTextSmile
        }
        // Each reaction index gets its own touch listener, but all of them share one caption
        // listener, so a touch on any reaction drives the same six caption views.
        for (i in 0 until ReactionsView.getReactionCount()) {
            val reactionsViewOnTouchListener = ReactionsViewOnTouchListenerImpl()
            reactionsViewOnTouchListener.setOnCaptionChangedListener(captionChangedListener)
            reactionsView.setReactionTouchListener(reactionsViewOnTouchListener, i)
        }

        reactionsViewBg = findViewById<View>(ResourceIds.nav_panel_reactions_bg_view) as ImageView
        // The interceptor may be absent from the layout; only when it exists does a tap on it hide
        // the popup.
        interceptClickView = findViewById<View>(ResourceIds.nav_panel_click_interceptor).also {
            it?.setOnClickListener { hideReactions() }
        }
        // The panel starts with the popup closed.
        hideReactions()
    }

    /**
     * Assigning state does not refresh the view, so this must be called after each change. For
     * example, a state where only share is visible leaves shareButton VISIBLE and the other three
     * buttons GONE.
     */
    fun refreshState() {
        val state = this.state ?: ArticleNavPanelState.getDefaultState()
        if (state.isShareVisible()) {
            shareButton.visibility = View.VISIBLE
        } else {
            shareButton.visibility = View.GONE
        }
        if (state.isBackVisible()) {
            backButton.visibility = View.VISIBLE
        } else {
            backButton.visibility = View.GONE
        }
        if (state.isLikeVisible()) {
            likeButton.visibility = View.VISIBLE
        } else {
            likeButton.visibility = View.GONE
        }
        if (state.isCommentVisible()) {
            commentButton.visibility = View.VISIBLE
        } else {
            commentButton.visibility = View.GONE
        }

        // The rebind happens only when all three values are non-empty, and the !! assertions below
        // rely on that check. Otherwise the item bound earlier stays in place.
        if (!TextUtils.isEmpty(state.articleId) && !TextUtils.isEmpty(state.issuerId) && !TextUtils.isEmpty(
                state.articleUrl
            )
        ) {
            val reactionsBody = ReactionsItemFactory.create(
                state.articleId!!,
                state.issuerId!!,
                state.articleUrl!!
            )
            reactionsView.bindItem(reactionsBody)
        }
        // Any refresh closes the popup.
        hideReactions()
    }

    /**
     * All four buttons share this listener, and it chooses the action by the clicked view's id.
     */
    private val buttonOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v == null) {
                return
            }
            if (state == null) {
                return
            }
            val id = v.id
            if (id == ResourceIds.nav_panel_back_button) {
                back()
            } else if (id == ResourceIds.nav_panel_share_button) {
                share()
            } else if (id == ResourceIds.nav_panel_like_button) {
                like()
            } else if (id == ResourceIds.nav_panel_comment_button) {
                comment()
            }
        }
    }

    private fun back() {
        if (context is ContextThemeWrapper) {
            (context as ContextThemeWrapper).apply {
                if (baseContext is IArticlesActivityRunner) {
                }
            }
        }
    }

    /**
     * Requires non-empty issuer and article ids. It tracks an analytics event, then posts the
     * built start request on the app's event bus instead of calling startActivity here. The title
     * may be null.
     */
    private fun comment() {
        if (!TextUtils.isEmpty(state?.issuerId) && !TextUtils.isEmpty(state?.articleId)) {
            val eventBuilder = AnalyticsEvent.Builder()
                .put("ChatIcon", "Pressed")
            AnalyticsTracker2.getInstance().track(
                ReaderApp.getInstance(),
                "ArticleScreen",
                eventBuilder.build()
            )
            StarterActivity.StarterActivityBuilder(CommentsActivityBest::class.java)
                .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addStringExtra("ArticleId", state?.articleId)
                .addStringExtra("Issuer", state?.issuerId)
                .addStringExtra("Title", state?.title)
                .build()
                .also {
                    ReaderApp.getInstance().eventBus.post(it)
                }
        }
    }

    /**
     * Requires a bound reactions item and a non-empty article id, issuer id and URL. It then
     * starts a ReactionsSubmitTask with that item and opens the popup.
     */
    private fun like() {
        val reactionsBody = reactionsView.boundItem
        if (reactionsBody == null || TextUtils.isEmpty(state?.articleId) || TextUtils.isEmpty(state?.issuerId) ||
            TextUtils.isEmpty(state?.articleUrl)
        ) {
            TextUtils.isEmpty(null)
            return
        }
        ReactionsSubmitTask(reactionsBody!!).start()
        showReaction()
    }

    /**
     * Requires a non-empty URL and title, and the !! assertions on them rest on that check. The
     * analytics event is sent only when the article id is also non-empty, but sharing goes ahead
     * either way.
     */
    private fun share() {
        if (!TextUtils.isEmpty(state?.articleUrl) && !TextUtils.isEmpty((state?.title))) {
            val articleId = state?.articleId
            if (!articleId.isNullOrEmpty()) {
                val eventBuilder = AnalyticsEvent.Builder()
                    .put("ArticleShared", articleId)
                AnalyticsTracker2.getInstance().track(
                    ReaderApp.getInstance(),
                    "ArticleScreen",
                    eventBuilder.build()
                )
            }
            IntentHelper.startShareIntentWithoutActivity(context, state?.title!!, state?.articleUrl!!)
        }
    }

    /**
     * EventBus calls this on the main thread for each posted IncomeReactionsResult while the view
     * is attached. If no item is bound, the result is ignored. Otherwise it rebinds only when the
     * result's article id matches the bound one regardless of case: "ABC" matches "abc", while
     * results for other articles are dropped.
     */
    fun onEventMainThread(event: IncomeReactionsResult) {
        val itemInState = reactionsView.boundItem ?: return
        if (event.reactionsBodyItem.articleId.equals(itemInState.articleId, ignoreCase = true)) {
            reactionsView.bindItem(event.reactionsBodyItem)
        }
    }

    /**
     * Checks only the reactions view, not the background or the interceptor.
     */
    fun areReactionsShown(): Boolean {
        return reactionsView.visibility == View.VISIBLE
    }

    fun showReaction() {
        reactionsView.visibility = View.VISIBLE
        reactionsViewBg.visibility = View.VISIBLE
        interceptClickView?.visibility = View.VISIBLE
    }

    /**
     * The interceptor becomes INVISIBLE rather than GONE, so it keeps its layout space while it
     * neither draws nor receives taps.
     */
    fun hideReactions() {
        reactionsView.visibility = View.GONE
        reactionsViewBg.visibility = View.GONE
        interceptClickView?.visibility = View.INVISIBLE
    }

    /**
     * The isRegistered check skips a second registration when the view is attached again, since
     * EventBus throws if a subscriber registers twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregisters before calling super, so that no further events reach a detached view.
     */
    override fun onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Compares the four button views, state and the listener with their own equals. Views and the
     * anonymous listener use identity, so two distinct panels never compare equal, and only the
     * same instance does.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ArticleNavPanel

        if (backButton != other.backButton) return false
        if (shareButton != other.shareButton) return false
        if (likeButton != other.likeButton) return false
        if (commentButton != other.commentButton) return false
        if (state != other.state) return false
        if (buttonOnClickListener != other.buttonOnClickListener) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual multiplier of 31; a null state contributes
     * 0.
     */
    override fun hashCode(): Int {
        var result = backButton.hashCode()
        result = 31 * result + shareButton.hashCode()
        result = 31 * result + likeButton.hashCode()
        result = 31 * result + commentButton.hashCode()
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + buttonOnClickListener.hashCode()
        return result
    }
}

/*
 * Shows one full article as a RecyclerView list fed by ArticleAdapter, and runs the comment
 * features of its popular-comments block through EventBus handlers called on the main thread.
 * onViewCreated reads the serialized article and position saved by newInstance, registers for
 * events and hands the article body to the adapter; onDestroyView unregisters and releases the
 * adapter, layout manager and article. User actions such as reacting, blocking or complaining
 * arrive as events and start background tasks. Their result events update comma-separated id lists
 * kept in settings, then redraw the comments holder in place. A floating reactions panel is placed
 * from event coordinates and hidden again after enough scrolling.
 */
package ru.belrolia.reader5.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.AnalyticsEvent
import com.AnalyticsTracker2
import com.ArticleBestBinding
import com.BlockCommentTask
import com.BlockUserTask
import com.CommentUserComplainTask
import com.ComplainCommentTask
import com.FullArticleEvent2
import com.LayoutIds
import com.ResourceIds
import com.UserSession
import com.nostra13.universalimageloader.core.ImageLoader
import de.greenrobot.event.EventBus
import org.koin.core.context.GlobalContext
import ru.belrolia.composable.settings.SettingsActivityComposable
import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.body.CommentsBodyItem
import ru.belrolia.reader4.event.CommentBlockContent
import ru.belrolia.reader4.event.CommentBlockUser
import ru.belrolia.reader4.event.CommentComplain
import ru.belrolia.reader4.event.CommentReactionsPanelShow
import ru.belrolia.reader4.event.CommentUserComplain
import ru.belrolia.reader4.event.FeedHorzBlockTopCommentBottomSheetDialogShow
import ru.belrolia.reader4.event.IncomingPopularCommentsResultInosmi
import ru.belrolia.reader4.event.SingleCommentResultInosmi
import ru.belrolia.reader4.event.comments.BlockCommentResult
import ru.belrolia.reader4.event.comments.BlockUserResult
import ru.belrolia.reader4.event.comments.CommentLikeDislikeFinishedEvent
import ru.belrolia.reader4.event.comments.ReportCommentResult
import ru.belrolia.reader4.event.comments.ReportCommentUserResult
import ru.belrolia.reader5.adapter.ArticleAdapter
import ru.belrolia.reader5.asynctask.CommentGetSingleTaskInosmi
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialog
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialogBlocked
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialogBlockedUser
import ru.belrolia.reader5.dialog.FeedHorzBlockTopCommentBottomSheetDialog
import ru.belrolia.reader5.holder.article.ArticleCommentsItemHolder
import ru.belrolia.reader5.ui.view.ReactionsViewInosmi
import ru.belrolia.reader5.util.BottomSheetListProvider
import ru.belrolia.reader5.util.ScreenDeepViewListener
import ru.belrolia.riadata.settings.consts.SettingsFragmentId
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs
import ru.belrolia.riadata.settings.di.modules.getBlockedUserIds
import ru.belrolia.riadata.settings.di.modules.getChatBlockedIds
import ru.belrolia.riadata.settings.di.modules.getChatComplainIds
import ru.belrolia.riadata.settings.di.modules.getChatComplainUserIds
import ru.belrolia.riadata.settings.di.modules.setBlockedUserIds
import ru.belrolia.riadata.settings.di.modules.setChatBlockedIds
import ru.belrolia.riadata.settings.di.modules.setChatComplainIds
import ru.belrolia.riadata.settings.di.modules.setChatComplainUserIds

/**
 * Implements BottomSheetListProvider and overrides BaseHeavyFragment hooks, several of them with
 * empty bodies; the layout comes from the data binding inflated in onCreateView.
 */
class ArticleFragmentBest : BaseHeavyFragment(), BottomSheetListProvider {

    /**
     * Looked up in onViewCreated and shown or hidden by the CommentReactionsPanelShow handler,
     * whose top padding places the panel beside the tapped comment.
     */
    private var reactionsLayout: ConstraintLayout? = null
    private var reactionsView: ReactionsViewInosmi? = null
    private var reactionTextLike: ImageView? = null
    private var reactionTextDislike: ImageView? = null
    private var reactionTextAngry: ImageView? = null
    private var reactionTextHaha: ImageView? = null
    private var reactionTextSad: ImageView? = null
    private var reactionTextWow: ImageView? = null
    private val mMaxReactions = 2
    /**
     * Scroll distance in pixels, in either direction, that an open reactions panel tolerates
     * before it is closed; scrolling down 40 and then 35 gives a total of -75, whose absolute
     * value exceeds 70 and posts a hide event.
     */
    private var mScrollOffsetReactionThreshold = 70
    /**
     * Running scroll total since the panel was last shown or hidden; the CommentReactionsPanelShow
     * handler resets it to zero.
     */
    private var mScrollOffsetReactionY = 0
    /**
     * True while the reactions panel is showing, so the scroll listener only adds up distance when
     * there is a panel to hide.
     */
    private var mNeedHideReactionsLayout = false
    /**
     * Holds -1 until onViewCreated reads the value from the arguments.
     */
    private var position = -1

    private lateinit var binding: ArticleBestBinding

    /**
     * Redraws the popular-comments holder after a block or complaint change. commentId and userId
     * go straight to editComments, and callers pass an empty string for the id that does not
     * apply. The first CommentsBodyItem found ends the search, but the adapter position comes from
     * getPopularCommentPosition, not from the loop index. Only a holder that is currently bound in
     * the list is updated.
     */
    private fun refreshCommentsItem(commentId: String?, userId: String?) {
        // The comments block is looked up from the end of the article body
        for (i in mArticle!!.body!!.indices.reversed()) {
            val item = mArticle!!.body!![i]
            if (item is CommentsBodyItem) {
                val holder = binding.articleBestList.findViewHolderForAdapterPosition(mAdapter!!.getPopularCommentPosition())
                if (holder != null && holder is ArticleCommentsItemHolder) {
                    holder.editComments(commentId, userId)
                }
                break
            }
        }
    }

    /**
     * Opens the settings screen at its sign-in request; the block handlers call it when the
     * session token is empty.
     */
    private fun showLoginScreen() {
        val activity = requireActivity()
        SettingsActivityComposable.start(activity, SettingsFragmentId.REQUEST_SIGN_IN)
    }

    companion object {
        /**
         * Shared by every instance. onCreate resets it to false, and onResume redraws the whole
         * list when it is true and an adapter exists.
         */
        var needToRefresh = false

        private val TAG = ArticleFragmentBest::class.java.simpleName

        /**
         * Stores the article as a Serializable under "data" and the position under "position".
         * onViewCreated and articleType read them back with the same keys, so the keys must match.
         */
        fun newInstance(articleFulls: ArticleFull, position: Int): ArticleFragmentBest {
            val fragment = ArticleFragmentBest()
            val bundle = Bundle()
            bundle.putSerializable("data", articleFulls)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    var container: ViewGroup? = null
    private var linearLayoutmanager: LinearLayoutManager? = null
    /**
     * Set to this fragment's hashCode in onViewCreated.
     */
    private var mToken = 0
    var mAdapter: ArticleAdapter? = null
    private var mStubView: View? = null
    /**
     * Set in onViewCreated before event registration and cleared in onDestroyView after
     * unregistering. The handlers dereference it with !!, so they depend on that bracket.
     */
    private var mArticle: ArticleFull? = null
    private var mArticleId: String? = null

    override fun getViewStubLayoutResource() = LayoutIds.fragment_article_best

    override fun onCreateViewAfterViewStubInflated(inflatedView: View, savedInstanceState: Bundle?) {
    }

    override fun setupScrollProperly() {
    }

    private fun setScrollable() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the shared refresh flag each time a new instance is created.
        needToRefresh = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view returned by super.onCreateView is discarded and the bound root is used instead.
        // The binding must exist before onViewCreated, which reads binding.articleBestList.
        binding = ArticleBestBinding.inflate(inflater)
        this.container = container
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        val parent = activity
        if (parent != null && parent is InosmiArticlesActivity) {
        }
    }

    /**
     * Unregisters first so that no handler runs against the adapter or article after they are
     * released below. The adapter is closed, and the layout manager drops its views, before both
     * references are cleared.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (mAdapter != null) {
            mAdapter!!.close()
            mAdapter = null
        }
        if (linearLayoutmanager != null) {
            linearLayoutmanager!!.removeAllViews()
            linearLayoutmanager = null
        }
        mArticle = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun onEventMainThread(event: FullArticleEvent2) {}
    override fun onResume() {
        super.onResume()
        if (needToRefresh && mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun removeScroll() {
        TODO("Not yet implemented")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = requireArguments().getSerializable("data")
        position = requireArguments().getInt("position")
        if (data is ArticleFull) {
            mArticle = data
        }
        mToken = hashCode()
        // Guarded so that a second onViewCreated on the same instance does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val imageLoader = ImageLoader.getInstance()
        // Resumes the shared Universal Image Loader so any paused loading tasks can continue.
        imageLoader.resume()
        binding.articleBestList.setHasFixedSize(true)
        binding.articleBestList.setWillNotDraw(false)
        binding.articleBestList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Hide the reactions panel once the list has scrolled past the threshold
                if (mNeedHideReactionsLayout) {
                    // dy is positive when scrolling toward the end of the list, so the total's
                    // sign follows direction and Math.abs lets either direction trip the
                    // threshold. The hide event goes to the CommentReactionsPanelShow handler,
                    // which clears the flag and resets the total.
                    mScrollOffsetReactionY -= dy
                    if (Math.abs(mScrollOffsetReactionY) > mScrollOffsetReactionThreshold) {
                        CommentReactionsPanelShow(false, null, null, null, 0).post()
                    }
                }
            }
        })
        // The panel views are looked up by id on the root view rather than through the binding.
        reactionsLayout = view.findViewById<ConstraintLayout>(ResourceIds.item_comment_reactions_layout)
        reactionsView = view.findViewById(ResourceIds.item_comment_reactions_view)
        linearLayoutmanager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.articleBestList.setLayoutManager(linearLayoutmanager)
        mAdapter = ArticleAdapter(this)
        // The adapter takes the article type before the quiz check; quiz articles turn off nested
        // scrolling on the list.
        mAdapter!!.articleType = mArticle!!.type
        mAdapter!!.setHasStableIds(false)
        if (mAdapter!!.isQuiz()) {
            binding.articleBestList.setNestedScrollingEnabled(false)
        }
        binding.articleBestList.setAdapter(mAdapter)
        val body = mArticle!!.body
        // Without a body, the adapter is attached with no data. Otherwise the screen-depth
        // listener is keyed by the article id before the data is set.
        if (body != null) {
            val token = mArticle!!.id
            mAdapter!!.setScreenDeepEventListener(ScreenDeepViewListener(token))
            mAdapter!!.setData(body)
        }
    }

    override fun articleListView() = binding.articleBestList
    /**
     * Reads the article again from the arguments instead of mArticle, so it can answer before
     * onViewCreated and after onDestroyView has cleared mArticle.
     */
    override fun articleType() =
        (requireArguments().getSerializable("data") as? ArticleFull)?.type

    /**
     * Every event, show or hide, resets the scroll total and sets the hide-on-scroll flag to
     * event.show. When showing, the panel's top padding is the event's screen offsetY minus the
     * list's screen top: a comment at screen y 900, over a list whose top is at y 200, gets
     * padding 700.
     */
    fun onEventMainThread(event: CommentReactionsPanelShow) {
        mNeedHideReactionsLayout = event.show
        mScrollOffsetReactionY = 0
        reactionsLayout!!.visibility = if (!event.show) View.GONE else View.VISIBLE
        if (!event.show) {
            return
        }
        // A missing issuer or article id leaves the panel visible but unbound.
        if (event.articleIssuer.isEmpty() || event.articleId.isEmpty()) {
            return
        }
        val location = IntArray(2)
        binding.articleBestList.getLocationOnScreen(location)
        val listViewOffsetY = location[1]
        val comment = event.comment
        // The params are cast to RelativeLayout.LayoutParams, so the panel's parent must be a
        // RelativeLayout. Setting them again after the padding change requests a new layout.
        val params = reactionsLayout!!.layoutParams as RelativeLayout.LayoutParams
        reactionsLayout!!.setPadding(
            reactionsLayout!!.paddingLeft,
            (event.offsetY!!.toInt()) - listViewOffsetY,
            reactionsLayout!!.paddingRight,
            reactionsLayout!!.paddingBottom
        )
        reactionsLayout!!.setLayoutParams(params)
        val reactions = comment.reactions
        // Only comments that carry reactions are bound, and the view is flagged as opened from the
        // popular-comments block.
        if (reactions != null) {
            reactionsView!!.setFromPopularCommentsBlock(true)
            reactionsView!!.onBindComment(reactions, event.articleIssuer, event.articleId, comment.id)
        }
    }

    /**
     * After a successful like or dislike, the panel is closed and the single comment is fetched
     * again with the reaction that was chosen.
     */
    fun onEventMainThread(event: CommentLikeDislikeFinishedEvent) {
        if (event.isSuccessful && mArticle != null) {
            CommentReactionsPanelShow(false, null, null, null, 0).post()
            CommentGetSingleTaskInosmi(event.articleId, event.commentId, event.selectedReaction).executeOnThreadCustomExecutor("", *arrayOfNulls<Void>(0))
        }
    }

    /**
     * Events whose article id differs from this fragment's article are ignored.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    fun onEventMainThread(event: IncomingPopularCommentsResultInosmi) {
        if (event.articleId != mArticle!!.id) {
            return
        }
        val isOpened = event.isCommentingOpen
        // When commenting is closed, any saved chat draft for this article is dropped from the
        // RiaBestPrefs instance taken from the Koin root scope.
        if (mArticle!!.id.isNotEmpty() && !isOpened) {
            val prefs = GlobalContext.get().scopeRegistry.rootScope
                .get(RiaBestPrefs::class, null, null) as RiaBestPrefs
            prefs.cleanChatDraftMessageText(mArticle!!.id)
        }
        // hasComments is false for both a null list and an empty one.
        val hasComments = event.comments != null && event.comments.size > 0
        for (i in mArticle!!.body!!.indices.reversed()) {
            val item = mArticle!!.body!![i]
            if (item is CommentsBodyItem) {

                // A closed thread with nothing to show is removed from the body, and the adapter
                // data is reset, so the block disappears. Otherwise the bound holder receives the
                // comments and the open state. For example, closed with an empty list removes the
                // item, while closed with two comments keeps it and passes both with isOpened
                // false.
                if (!isOpened && !hasComments) {
                    mArticle!!.body!!.removeAt(i)
                    mAdapter!!.setScreenDeepEventListener(ScreenDeepViewListener(mArticle!!.id))
                    mAdapter!!.setData(mArticle!!.body)
                    break
                } else {
                    val holder = binding.articleBestList.findViewHolderForAdapterPosition(mAdapter!!.getPopularCommentPosition())
                    // An exact class match is required here, unlike the is checks elsewhere, so a
                    // subclass of the holder is not updated.
                    if (holder != null && holder.javaClass == ArticleCommentsItemHolder::class.java) {
                        (holder as ArticleCommentsItemHolder).setData(
                            event.articleId, mArticle!!.title!!, isOpened, event.comments
                        )
                    }
                }
                break
            }
        }
    }

    /**
     * Applies the reactions of one reloaded comment to the popular-comments holder. Only the first
     * comment of the result is used, and the selected reaction type is passed with it.
     */
    fun onEventMainThread(event: SingleCommentResultInosmi) {
        if (!event.isSuccessful) {
            return
        }
        val comments = event.comments
        val comment = comments?.get(0)

        if (comment != null) {
            for (i in mArticle!!.body!!.indices.reversed()) {
                val item = mArticle!!.body!![i]
                if (item is CommentsBodyItem) {
                    val holder = binding.articleBestList.findViewHolderForAdapterPosition(mAdapter!!.getPopularCommentPosition())
                    if (holder != null && holder is ArticleCommentsItemHolder) {
                        holder.editCommentReactions(comment.id, comment.reactions, event.selectedReaction.type)
                    }
                    break
                }
            }
        }
    }

    /**
     * Picks the bottom sheet for a tapped top comment. The blocked-user sheet opens if the
     * author's id is in the saved blocked-user list, then the blocked-comment sheet if the comment
     * id is in this article's blocked list, and otherwise the normal sheet. Both lists are checked
     * only when a session token exists, so without one the normal sheet opens. With stored ids
     * "12,34" and author 34, the first loop matches and returns.
     */
    fun onEventMainThread(event: FeedHorzBlockTopCommentBottomSheetDialogShow) {
        if (!isFragmentActive()) {
            return
        }
        val articleIssuer = event.articleIssuer
        val articleId = event.articleId
        val comment = event.comment
        if (articleIssuer == null || articleId == null || comment == null) {
            return
        }
        val token = UserSession.getToken()
        val user = comment.user!!
        val textBlockedUserIds = getBlockedUserIds()
        if (textBlockedUserIds.isNotEmpty() && token != null) {
            val idsBlockedUsers = textBlockedUserIds.split(",").toTypedArray()
            for (idBlockedUser in idsBlockedUsers) {
                if (idBlockedUser == user.id) {
                    val bottomSheetFragment = ChatCommentsBottomSheetDialogBlockedUser()
                    bottomSheetFragment.show(
                        parentFragmentManager,
                        comment,
                        articleIssuer,
                        articleId,
                        ChatCommentsBottomSheetDialog.TAG
                    )
                    return
                }
            }
        }
        val textChatBlockedIds = getChatBlockedIds(articleId)
        if (textChatBlockedIds.isNotEmpty() && token != null) {
            val idsBlocked = textChatBlockedIds.split(",").toTypedArray()
            for (idBlocked in idsBlocked) {
                if (idBlocked == comment.id) {
                    val bottomSheetFragment = ChatCommentsBottomSheetDialogBlocked()
                    bottomSheetFragment.show(
                        parentFragmentManager,
                        comment,
                        articleIssuer,
                        articleId,
                        ChatCommentsBottomSheetDialog.TAG
                    )
                    return
                }
            }
        }
        val bottomSheetFragment = FeedHorzBlockTopCommentBottomSheetDialog()
        bottomSheetFragment.show(
            parentFragmentManager,
            comment,
            articleIssuer,
            articleId,
            ChatCommentsBottomSheetDialog.TAG
        )
    }

    /**
     * Starts a block or unblock request for a user, chosen by event.blockUser; an empty token
     * opens the login screen instead.
     */
    fun onEventMainThread(event: CommentBlockUser) {
        if (!isFragmentActive()) {
            return
        }
        val articleIssuer = event.articleIssuer
        val articleId = event.articleId
        val userId = event.userId
        if (userId == null) {
            return
        }
        val token = UserSession.getToken()
        if (token!!.isNotEmpty()) {
            BlockUserTask(
                token,
                articleIssuer,
                articleId,
                userId,
                event.blockUser
            ).executeOnThreadCustomExecutor("", *arrayOfNulls<Void>(0))
        } else {
            showLoginScreen()
        }
    }

    /**
     * Updates the saved blocked-user list from a successful result, then redraws the comments.
     * Blocking appends the id: "12" plus 34 becomes "12,34", and an empty list becomes "34".
     * Unblocking keeps every stored id that differs from userId. The redraw passes the user id
     * only when unblocking.
     */
    fun onEventMainThread(event: BlockUserResult) {
        if (!isFragmentActive()) {
            return
        }
        if (event.isSuccessful) {
            if (event.articleId == null) {
                return
            }
            val userId = event.userId ?: return
            var textBlockedUserIds = getBlockedUserIds()
            if (event.isUserBlocked) {
                textBlockedUserIds += if (textBlockedUserIds.isNotEmpty()) {
                    "," + userId
                } else {
                    userId
                }
            } else {
                val idsBlockedUsers = textBlockedUserIds.split(",").toTypedArray()
                var newTextBlockedUserIds = ""
                for (idBlockedUser in idsBlockedUsers) {
                    if (idBlockedUser != userId) {
                        newTextBlockedUserIds += "$idBlockedUser,"
                    }
                }
                textBlockedUserIds = newTextBlockedUserIds
            }
            setBlockedUserIds(textBlockedUserIds)
            refreshCommentsItem(
                "",
                if (event.isUserBlocked) "" else userId
            )
        }
    }

    /**
     * Follows the same flow as CommentBlockUser for a single comment; a null comment id ends the
     * handler before the token is read.
     */
    fun onEventMainThread(event: CommentBlockContent) {
        if (!isFragmentActive()) {
            return
        }
        val articleIssuer = event.articleIssuer
        val articleId = event.articleId
        val commentId = event.commentId ?: return
        val token = UserSession.getToken()
        if (token!!.isNotEmpty()) {
            BlockCommentTask(
                token,
                articleIssuer,
                articleId,
                commentId,
                event.blockComment
            ).executeOnThreadCustomExecutor("", *arrayOfNulls<Void>(0))
        } else {
            showLoginScreen()
        }
    }

    /**
     * Keeps this article's comma-separated list of blocked comment ids in step with the result,
     * appending or filtering the same way as the blocked-user list. The redraw passes the comment
     * id only when unblocking.
     */
    fun onEventMainThread(event: BlockCommentResult) {
        if (!isFragmentActive()) {
            return
        }
        val articleId = event.articleId
        val commentId = event.commentId
        var textChatBlocked = getChatBlockedIds(articleId)
        if (event.isCommentBlocked) {
            textChatBlocked += if (textChatBlocked.isNotEmpty()) {
                "," + commentId
            } else {
                commentId
            }
        } else {
            val idsBlocked = textChatBlocked.split(",").toTypedArray()
            var newTextChatBlocked = ""
            for (idBlocked in idsBlocked) {
                if (idBlocked != commentId) {
                    newTextChatBlocked += "$idBlocked,"
                }
            }
            textChatBlocked = newTextChatBlocked
        }
        setChatBlockedIds(articleId, textChatBlocked)
        refreshCommentsItem(if (event.isCommentBlocked) "" else commentId, "")
    }

    /**
     * Sends a complaint about one comment in the background; unlike the block handlers, it has no
     * login-screen branch.
     */
    fun onEventMainThread(event: CommentComplain) {
        if (!isFragmentActive()) {
            return
        }
        val articleIssuer = event.articleIssuer
        val articleId = event.articleId
        val commentId = event.commentId ?: return
        val token = UserSession.getToken()
        ComplainCommentTask(
            token!!,
            articleIssuer,
            articleId,
            commentId
        ).executeOnThreadCustomExecutor("", *arrayOfNulls<Void>(0))
    }

    /**
     * Appends the comment to this article's complaint list, so "5" plus 9 gives "5,9". It then
     * tracks a ComplaintSent action under "Feed" and redraws the comments with no id to edit.
     */
    fun onEventMainThread(event: ReportCommentResult) {
        if (!isFragmentActive()) {
            return
        }
        val articleId = event.articleId ?: return
        val commentId = event.commentId ?: return
        val textChatComplains = getChatComplainIds(articleId)
        setChatComplainIds(
            articleId, textChatComplains + (if (textChatComplains.isNotEmpty()) ",$commentId" else commentId)
        )
        val event = AnalyticsEvent.AnalyticsEventBuilder()
            .addParam("Action", "ComplaintSent")
            .build()
        AnalyticsTracker2.getInstance()
            .track(ReaderApp.getInstance(), "Feed", event)
        refreshCommentsItem("", "")
    }

    /**
     * Sends a complaint about a comment's author, passing both the comment id and the user id.
     */
    fun onEventMainThread(event: CommentUserComplain) {
        if (!isFragmentActive()) {
            return
        }
        val articleIssuer = event.articleIssuer
        val articleId = event.articleId
        val userId = event.userId
        val commentId = event.commentId
        val token = UserSession.getToken()
        CommentUserComplainTask(
            token!!,
            articleIssuer,
            articleId,
            commentId,
            userId
        ).executeOnThreadCustomExecutor("", *arrayOfNulls<Void>(0))
    }

    /**
     * Records only successful results. The user id is appended to one list shared across articles
     * rather than a list per article, and the same ComplaintSent action is tracked.
     */
    fun onEventMainThread(event: ReportCommentUserResult) {
        if (!isFragmentActive() || !event.isSuccessful) {
            return
        }
        val articleId = event.articleId
        val userId = event.userId
        val textChatComplains = getChatComplainUserIds()
        setChatComplainUserIds(
            textChatComplains + if (textChatComplains.isNotEmpty()) ",$userId" else userId
        )
        val event = AnalyticsEvent.AnalyticsEventBuilder()
            .addParam("Action", "ComplaintSent")
            .build()
        AnalyticsTracker2.getInstance()
            .track(ReaderApp.getInstance(), "Feed", event)
        refreshCommentsItem("", "")
    }

    /**
     * Forwards the selected gallery media index to the adapter; mAdapter is null after
     * onDestroyView, so this must only be called while the view exists.
     */
    fun onSelectedGalleryImageChangedEvent(media: Int) {
        mAdapter!!.setSelectedMedia(media)
    }
}

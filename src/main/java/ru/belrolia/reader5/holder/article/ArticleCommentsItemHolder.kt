/*
 * Renders the popular-comments block under an article and keeps it current. onBind stores the
 * article issuer and id, resubscribes the holder to the default EventBus and calls
 * requestComments. requestComments fetches on a background thread and posts the result as an
 * IncomingPopularCommentsResultInosmi event. setData, called from outside this class, applies a
 * result only if its id matches the bound article. A successful like or dislike starts another
 * fetch. The discuss button posts a navigation intent built from the stored id, issuer and title;
 * the title stays empty until setData has run.
 */
package ru.belrolia.reader5.holder.article

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.support.BaseViewHolder
import app.support.CommentsAdapter
import app.support.CommentsApi
import app.support.NavigationIntent

import de.greenrobot.event.EventBus

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.analytics.AnalyticsEvent
import ru.belrolia.reader4.analytics.AnalyticsTracker
import ru.belrolia.reader4.data.article.body.CommentsBodyItem
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.event.IncomingPopularCommentsResultInosmi
import ru.belrolia.reader4.event.comments.CommentLikeDislikeFinishedEvent
import ru.belrolia.reader5.activity.CommentsActivityBest
import ru.belrolia.reader5.settings.applyScaledFont
import ru.belrolia.reader5.ui.utils.getDrawableFixed

class ArticleCommentsItemHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * These stay empty until onBind; the button checks the id and issuer for emptiness, and the
     * attach listener checks the id, to tell whether the holder has been bound.
     */
    private var mArticleIssuer = ""
    private var mArticleId = ""
    private var mArticleTitle = ""
    private val mTitleView: TextView
    private val mAdapter: CommentsAdapter
    private val mList: RecyclerView
    private val mDiscussButton: Button
    private val mSeparatorView: View

    init {
        // A width of 0 with weight 1 makes the comments container fill the space left along a
        // horizontal LinearLayout parent instead of sizing to its content.
        val parentView = itemView.findViewById<View>(R.id.itemBodyCommentsId)
        val parentViewLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        parentViewLp.weight = 1f
        parentView.layoutParams = parentViewLp
        mTitleView = itemView.findViewById(R.id.article_comment_title)
        mTitleView.applyScaledFont(R.style.header_2)
        mAdapter = CommentsAdapter(itemView.context)
        mList = itemView.findViewById(R.id.article_comment_list)
        mList.layoutManager = LinearLayoutManager(itemView.context,  RecyclerView.VERTICAL, false)
        mList.adapter = mAdapter
        mDiscussButton = itemView.findViewById(R.id.discuss_comment_button)
        mDiscussButton.setOnClickListener {
            // Taps before onBind has stored an id and issuer do nothing. The intent is posted to
            // the app's bus rather than started here, so launching is left to whatever handles it
            // there.
            if (!TextUtils.isEmpty(mArticleId) && !TextUtils.isEmpty(mArticleIssuer)) {
                val analyticsEvent =
                        AnalyticsEvent.AnalyticsEventBuilder().set("DiscussButton", "Pressed").build()
                AnalyticsTracker.getInstance().track(ReaderApp.getInstance(), "ArticleScreen", analyticsEvent)
                val intent = NavigationIntent.Builder(CommentsActivityBest::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("ArticleId", mArticleId)
                        .putExtra("Issuer", mArticleIssuer)
                        .putExtra("Title", mArticleTitle)
                        .build()
                ReaderApp.getInstance().eventBus.post(intent)
            }
        }

        mDiscussButton.applyScaledFont(R.style.paragraph_1_chat)
        mSeparatorView = itemView.findViewById(R.id.article_comment_separator_view)
        // Registration follows window attachment, so the holder gets like/dislike events only
        // while its row is attached, and detaching unregisters so the bus keeps no reference to an
        // off-screen row.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The id check keeps a never-bound holder from subscribing, and isRegistered
                // avoids the exception EventBus throws on double registration.
                if (!TextUtils.isEmpty(mArticleId) && !EventBus.getDefault().isRegistered(this@ArticleCommentsItemHolder)) {
                    EventBus.getDefault().register(this@ArticleCommentsItemHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (EventBus.getDefault().isRegistered(this@ArticleCommentsItemHolder)) {
                    EventBus.getDefault().unregister(this@ArticleCommentsItemHolder)
                }
            }
        })
    }

    fun onBind(pData: CommentsBodyItem) {
        // Both values must be non-null; the !! throws a NullPointerException otherwise.
        mArticleId = pData.articleId!!
        mArticleIssuer = pData.articleIssuer!!
        mAdapter.setArticleId(mArticleId)
        mAdapter.setArticleIssuer(mArticleIssuer)
        // Unregistering first and re-registering only when attached means a rebind while on screen
        // leaves one subscription. A rebind while detached leaves none until the attach listener
        // adds it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (itemView.isAttachedToWindow) {
            EventBus.getDefault().register(this)
        }
        requestComments()
    }

    /**
     * EventBus delivers this on the main thread while the holder is registered. The event is not
     * checked against the bound article, so any successful vote reloads this list.
     */
    fun onEventMainThread(event: CommentLikeDislikeFinishedEvent) {
        if (event.isSuccessful) {
            requestComments()
        }
    }

    fun requestComments() {
        // The fetch runs on a new thread. The result comes back through an event, and setData
        // receives it. The ids are copied together here, so the thread loads a matching issuer and
        // id and tags the result with that article even if the holder is rebound meanwhile.
        val articleIssuer = mArticleIssuer
        val articleId = mArticleId
        val runnable =
                Runnable {
                    val comments = CommentsApi.fetchComments(articleIssuer, articleId, 2)
                    IncomingPopularCommentsResultInosmi(articleId, false, comments).post()
                }
        Thread(runnable).start()
    }

    fun setData(pArticleId: String, pArticleTitle: String, pCommentsEnabled: Boolean, pComments: List<Comment>?) {
        // Results for an article this holder no longer shows are dropped, e.g. a fetch for article
        // A that finishes after the row was rebound to B.
        if (pArticleId != mArticleId) return
        mArticleTitle = pArticleTitle
        // A null list counts the same as an empty one.
        val hasPopularComments = pComments?.isNotEmpty() ?: false
        // Everything starts hidden with the button enabled, so each call fully resets the row
        // before one of three layouts is chosen. With comments disabled and none to show, the
        // whole block stays hidden.
        mTitleView.visibility = View.GONE
        mList.visibility = View.GONE
        mDiscussButton.visibility = View.GONE
        mDiscussButton.isEnabled = true
        mSeparatorView.visibility = View.GONE
        if (pCommentsEnabled && hasPopularComments) {
            // show everything
            mTitleView.visibility = View.VISIBLE
            mList.visibility = View.VISIBLE
            mDiscussButton.visibility = View.VISIBLE
            // hasPopularComments being true means pComments is non-null here.
            mAdapter.setData(pComments!!)
            mAdapter.discussEnabled = pCommentsEnabled
        } else if (!pCommentsEnabled && hasPopularComments) {
            // show comments only
            mTitleView.visibility = View.VISIBLE
            mList.visibility = View.VISIBLE
            mAdapter.setData(pComments!!)
            mAdapter.discussEnabled = pCommentsEnabled
            mSeparatorView.visibility = View.VISIBLE
            mDiscussButton.visibility = View.VISIBLE
            // With discussion disabled, the button still shows but cannot be pressed, and the
            // separator appears. isEnabled false also makes setupScheme pick the disabled
            // background.
            mDiscussButton.isEnabled = false
        } else if (pCommentsEnabled && !hasPopularComments) {
            // show button only
            mDiscussButton.visibility = View.VISIBLE
        }
        // This runs last because setupScheme reads the isEnabled value set above.
        setupScheme()
    }

    override fun setupScheme() {
        // The background follows the enabled state: the gradient when the button can be used, the
        // disabled oval shape otherwise.
        if (mDiscussButton.isEnabled) {
            mDiscussButton.background = itemView.context.getDrawableFixed(R.drawable.inosmi_article_button_gradient)
        } else {
            mDiscussButton.background = itemView.context.getDrawableFixed(R.drawable.article_comments_disabled_button_oval_corners_shape_w_theme)
        }
    }

}

/*
 * Shows the user's comment chat rooms in a swipe-to-refresh list and opens a room's article when
 * its row is swiped left. The fragment registers on the default EventBus while its view exists and
 * works mostly through events. requestChatRoomsList starts a background task, and the list is
 * filled when a CommentChatRoomsResult event arrives: the stored pinned and hidden ids are pruned
 * to rooms still present, then setAdapterData reorders and filters the rows for the adapter. A
 * swipe starts an article load tagged with a fresh callback id, and only the CallbackEvent
 * carrying that id is parsed into an OpenChatArticleEvent.
 */
package ru.belrolia.reader5.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ArticleLoader
import com.BaseCommentsFragment
import com.ColorResources2
import com.ContextResources
import com.LayoutIds
import com.ResourceIds
import com.UserSession
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import de.greenrobot.event.EventBus
import ru.belrolia.inosmi.ui.view.ProgressView
import ru.belrolia.reader.R
import ru.belrolia.reader4.data.comment.ChatRoomsNotificationStateResponse
import ru.belrolia.reader4.data.comment.CommentChatRoomResponse
import ru.belrolia.reader4.event.CallbackEvent
import ru.belrolia.reader4.event.ChatGetNotificationStatesResult
import ru.belrolia.reader4.event.ChatRoomListItemSwiped
import ru.belrolia.reader4.event.OpenChatArticleEvent
import ru.belrolia.reader4.event.comments.CommentChatRoomsResult
import ru.belrolia.reader4.event.comments.ShowHideProgressCommentsList
import ru.belrolia.reader4.event.settings.DoResetStyle
import ru.belrolia.reader4.util.parse.ChatRoomsNotificationsStateResponseDeserializer
import ru.belrolia.reader5.adapter.ChatRoomsRecyclerAdapter
import ru.belrolia.reader5.asynctask.CommentChatRoomListTaskInosmi
import ru.belrolia.reader5.listener.ChatRoomItemTouchHelperCallback
import ru.belrolia.reader5.ui.view.TryToReloadView
import ru.belrolia.riadata.settings.di.modules.getHiddenChatIds
import ru.belrolia.riadata.settings.di.modules.getPinnedChatIds
import ru.belrolia.riadata.settings.di.modules.setHiddenChatIds
import ru.belrolia.riadata.settings.di.modules.setPinnedChatIds

class ChatRoomsListFragment : BaseCommentsFragment() {

    private var mList: RecyclerView? = null
    private var mLlm: LinearLayoutManager? = null
    private var mProgress: ProgressView? = null
    private var mSwipeLayout: SwipeRefreshLayout? = null
    private var mAdapter: ChatRoomsRecyclerAdapter? = null
    private var repeatView: TryToReloadView? = null
    private var mViewHolderSwiped: RecyclerView.ViewHolder? = null
    /**
     * Id of the latest article load started by openArticle; any CallbackEvent with another id is
     * ignored, so an older load that finishes after a newer swipe opens nothing.
     */
    private var mCallbackId: Long = 0

    /**
     * True unless onCreate reads otherwise from the arguments; when false, onCreateView clears the
     * toolbar's navigation icon.
     */
    private var hasBackButton: Boolean = true

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras

    /**
     * The view must be non-null; setting the toolbar's navigationIcon to null removes the icon.
     */
    fun hideNavigationIcon(view: View?) {
        view!!.findViewById<MaterialToolbar>(ResourceIds.articlesPagerListToolbar).apply {
            this.navigationIcon =
                null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Bundle.getBoolean returns false for a missing key, so any arguments bundle without
            // "HAS_BACK_BUTTON" hides the back button.
            hasBackButton = requireArguments().getBoolean("HAS_BACK_BUTTON")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Paired with the unregister in onDestroyView; the check matters because greenrobot
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val inflateWithBinding = inflater.inflate(LayoutIds.fragment_chat_rooms_list, container, false)
        mProgress =
            inflateWithBinding.findViewById(ResourceIds.feedProgressView)

        if(!hasBackButton) hideNavigationIcon(inflateWithBinding)

        inflateWithBinding.findViewById<MaterialToolbar>(
            ResourceIds.articlesPagerListToolbar
        ).apply {
            this.title = getString(R.string.bottom_bar_chats)
        }

        mList = inflateWithBinding.findViewById(ResourceIds.fragment_chat_rooms_list)
        mList!!.setHasFixedSize(true)
        this.mLlm = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mList!!.layoutManager = this.mLlm
        mSwipeLayout = inflateWithBinding.findViewById(ResourceIds.swipeLayout)
        mSwipeLayout!!.apply {
            setProgressBackgroundColorSchemeColor(
                ContextResources.getColor(
                    requireContext(),
                    ColorResources2.stroke
                )
            )
            setColorSchemeResources(
                ColorResources2.tint_primary,
                ColorResources2.tint_tertiary
            )
            // A pull-to-refresh passes false so only the swipe spinner shows; the spinner is
            // stopped when the rooms result arrives.
            setOnRefreshListener {
                mSwipeLayout?.apply { isRefreshing = true }
                this@ChatRoomsListFragment.requestChatRoomsList(false)
            }
        }
        mAdapter = ChatRoomsRecyclerAdapter(activity as Context)
        mList!!.adapter = mAdapter
        // Must run after mList and mAdapter are assigned, because the touch helper is built from
        // both.
        setupItemTouchHelper()
        // With neither saved state nor arguments a hide-progress event is posted;
        // requestChatRoomsList(true) below then posts a show event.
        if ((savedInstanceState ?: arguments) == null) {
            ShowHideProgressCommentsList(false).post()
        }
        repeatView = inflateWithBinding.findViewById(ResourceIds.articlesListRepeat)
        val onClickListener =
            View.OnClickListener { requestChatRoomsList(true) }
        repeatView?.setTryReloadClickListener(onClickListener)
        requestChatRoomsList(true)
        return inflateWithBinding
    }

    /**
     * Unregistering here stops result and swipe events from reaching a fragment whose views are
     * gone; clearData empties the adapter.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (mAdapter != null) {
            mAdapter!!.clearData()
        }
        super.onDestroyView()
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }


    /**
     * A plain onEvent handler runs on the posting thread, so the parsing below hops to the UI
     * thread before touching the adapter.
     */
    fun onEvent(event: ChatGetNotificationStatesResult) {
        val chatNotStatesJson: String = event.getResult()
        parseChatNotificationStates(chatNotStatesJson)
    }

    /**
     * Returns at once when the fragment is detached; a null result from Gson ends the block
     * without changing the adapter.
     */
    fun parseChatNotificationStates(json: String) {
        val currentActivity: Activity = getActivity() ?: return
        currentActivity.runOnUiThread {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(
                ChatRoomsNotificationStateResponse::class.java,
                ChatRoomsNotificationsStateResponseDeserializer()
            )
            val gson = gsonBuilder.create()
            val chatRoomsNotificationStateResponse =
                gson.fromJson(
                    json,
                    ChatRoomsNotificationStateResponse::class.java
                )
                    ?: return@runOnUiThread
            if (mAdapter != null) {
                mAdapter!!.setNotificationStates(chatRoomsNotificationStateResponse.getRoomStates())
            }
        }
    }

    /**
     * Issuer passed to ArticleLoader for every article opened from this list.
     */
    private var mIssuer: String = "inosmi"

    fun onEventMainThread(style: DoResetStyle?) {
        isFragmentActive()
    }

    /**
     * An empty list returns early, so the adapter keeps whatever rows it already had; the stored
     * id strings are comma-separated and must be non-null.
     */
    private fun setAdapterData(data: MutableList<CommentChatRoomResponse>) {
        if (data.isEmpty()) {
            return
        }
        val pinnedIds = getPinnedChatIds()!!.split(",".toRegex()).toTypedArray()
        val hiddenIds = getHiddenChatIds()!!.split(",".toRegex()).toTypedArray()

        // The loop walks this copy because data itself is edited inside it; removing from the list
        // being iterated would throw ConcurrentModificationException.
        val res = mutableListOf<CommentChatRoomResponse>()
        res.addAll(data)

        // Pinned rooms move to the top, hidden rooms are dropped
        for (chatRoomResponse in res) {
            // Each pinned room is moved to the front as it is met, so pinned rooms end up in
            // reverse server order: rooms [A,B,C] with pinned ids "C,A," become [C,A,B].
            for (pinnedId in pinnedIds) {
                if (chatRoomResponse.getArticleId() == pinnedId) {
                    data.remove(chatRoomResponse)
                    data.add(0, chatRoomResponse)
                }
            }
            // A room whose id is both pinned and hidden is moved first and then removed, so hiding
            // wins.
            for (hiddenId in hiddenIds) {
                if (chatRoomResponse.getArticleId() == hiddenId) {
                    data.remove(chatRoomResponse)
                }
            }
        }
        mAdapter!!.setData(data)
    }

    /**
     * Drag flags are 0 and only left swipes are enabled.
     */
    private fun setupItemTouchHelper() {
        val itemTouchHelperCallback =
            ChatRoomItemTouchHelperCallback(0, ItemTouchHelper.LEFT, mAdapter)
        val tch = ItemTouchHelper(itemTouchHelperCallback)
        tch.attachToRecyclerView(mList)
    }

    /**
     * notifyItemChanged rebinds the swiped row so it is drawn back in place instead of staying
     * swiped off screen, since the row is not removed.
     */
    fun onEventMainThread(chatRoomListItemSwiped: ChatRoomListItemSwiped?) {
        val holder = chatRoomListItemSwiped!!.getViewHolder()!!
        openArticle(holder.adapterPosition)
        mAdapter!!.notifyItemChanged(holder.adapterPosition)
    }

    private fun openArticle(position: Int) {
        val data = mAdapter!!.getItem(position)
        val articleId: String = data!!.getArticleId()
        // The Int hash is widened and added to the current time in milliseconds: hash 100 at time
        // 1,000,000 gives id 1,000,100, so repeat swipes on the same room get different ids.
        mCallbackId = articleId.hashCode() + System.currentTimeMillis()
        ArticleLoader.getInstance().loadArticle(articleId, mIssuer, "", false, CallbackEvent(mCallbackId))
    }

    private fun attemptLogin() {}

    /**
     * Passing true also shows the progress view; the login token is passed to the task as it is,
     * null included.
     */
    fun requestChatRoomsList(animateProgressView: Boolean) {
        if (animateProgressView) {
            ShowHideProgressCommentsList(true).post()
        }
        val usernamePassword = UserSession.getLoginToken()
        CommentChatRoomListTaskInosmi(usernamePassword).executeOnThreadCustomExecutor("")
    }

    /**
     * Progress and the refresh spinner are stopped first, whatever the outcome.
     */
    fun onEventMainThread(roomsResult: CommentChatRoomsResult?) {
        ShowHideProgressCommentsList(false).post()
        if (mSwipeLayout != null) {
            mSwipeLayout!!.isRefreshing = false
        }
        if (roomsResult!!.isSuccessful()) {
            // A successful result with no rooms is shown like a failure, with the reload view
            // instead of the list.
            if (roomsResult.getRoomsResponse() != null && roomsResult.getRoomsResponse()
                    .getRooms() != null && roomsResult.getRoomsResponse().rooms.size > 0
            ) {
                val data = ArrayList<CommentChatRoomResponse>()
                data.addAll(roomsResult.getRoomsResponse().getRooms())
                if (repeatView != null) {
                    repeatView!!.visibility = View.INVISIBLE
                }
                if (mList != null) {
                    mList!!.visibility = View.VISIBLE
                }
                // Stored ids are rebuilt from rooms still returned: stored pinned "A,X," with
                // rooms [A,B] saves "A,". The break keeps one copy per room, each entry ends with
                // a comma, and order follows the server list.
                val selectedPinnedIds = getPinnedChatIds()!!.split(",".toRegex()).toTypedArray()
                val selectedHiddenIds = getHiddenChatIds()!!.split(",".toRegex()).toTypedArray()
                // Keep only the stored ids of rooms that are still present
                var pinnedIds = ""
                var hiddenIds = ""
                for (chatRoomResponse in data) {
                    for (pinnedId in selectedPinnedIds) {
                        if (chatRoomResponse.getArticleId() == pinnedId) {
                            pinnedIds += pinnedId
                            pinnedIds += ","
                            break
                        }
                    }
                    for (hiddenId in selectedHiddenIds) {
                        if (chatRoomResponse.getArticleId() == hiddenId) {
                            hiddenIds += hiddenId
                            hiddenIds += ","
                            break
                        }
                    }
                }
                setPinnedChatIds(pinnedIds)
                setHiddenChatIds(hiddenIds)
                // The ids are saved before this call, which reads them back through the getters
                // for ordering and filtering.
                setAdapterData(data)
            } else {
                if (repeatView != null) {
                    repeatView!!.visibility = View.VISIBLE
                }
                if (mList != null) {
                    mList!!.visibility = View.INVISIBLE
                }
            }
        } else {
            // A 401 while a login token exists goes to attemptLogin without a toast; otherwise a
            // non-empty error message is toasted. The reload view is shown in both cases.
            if (roomsResult.getErrorCode() != null && roomsResult.getErrorCode() == 401 && UserSession.getLoginToken() != null) {
                attemptLogin()
            } else if (roomsResult.getErrorMessage().isNotEmpty()) {
                Toast.makeText(context, roomsResult.getErrorMessage(), Toast.LENGTH_SHORT)
                    .show()
            }
            if (repeatView != null) {
                repeatView!!.visibility = View.VISIBLE
            }
            if (mList != null) {
                mList!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Handles both the events this fragment posts and any posted elsewhere; mProgress must already
     * be set from the layout.
     */
    fun onEventMainThread(showEvent: ShowHideProgressCommentsList?) {
        if (showEvent!!.isShow()) {
            mProgress!!.visibility = View.VISIBLE
            mProgress!!.startLoadingAnimation()
        } else {
            mProgress!!.stopLoadingAnimation()
            mProgress!!.visibility = View.GONE
        }
    }

    /**
     * Expects {"articles":[{"id","issuer","url"},...]} and uses only the first article; any parse
     * error, missing key or wrong shape ends silently without opening anything.
     */
    fun onEventMainThread(pCallbackEvent: CallbackEvent) {
        if (
            pCallbackEvent.getEventId() == mCallbackId && pCallbackEvent.articleJson != null
        ) {
            val parser: JsonParser
            var element: JsonElement
            try {
                parser = JsonParser()
                element = parser.parse(pCallbackEvent.articleJson)
            } catch (e: Throwable) {
                return
            }
            if (element.isJsonObject) {
                val masterObject = element.asJsonObject
                if (masterObject.has("articles")) {
                    element = masterObject.get("articles")
                    if (element.isJsonArray) {
                        val jsonArticles = element.asJsonArray
                        if (jsonArticles.size() > 0) {
                            element = jsonArticles[0]
                            if (element.isJsonObject) {
                                val jsonArticle = element.asJsonObject
                                if (jsonArticle.has("id") && jsonArticle.has("issuer") && jsonArticle.has(
                                        "url"
                                    )
                                ) {
                                    // toString gives JSON text, so string values keep their
                                    // quotes: "id":"12" yields "\"12\"", and replace turns it into
                                    // 12. Any quote characters inside a value are removed as well.
                                    val articleId = jsonArticle["id"].toString()
                                    val id = articleId.replace("\"", "")
                                    val articleIssuer = jsonArticle["issuer"].toString()
                                    val issuer = articleIssuer.replace("\"", "")
                                    val articleUrl = jsonArticle["url"].toString()
                                    val url = articleUrl.replace("\"", "")
                                    OpenChatArticleEvent(id, issuer, url).post()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}

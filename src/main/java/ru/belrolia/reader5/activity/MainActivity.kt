/*
 * Hosts the app's bottom-navigation screens, swapping one fragment at a time into container_main
 * through changeFragment, which acts only while the activity is resumed. onCreate wires the
 * navigation bar and can queue an article from a breaking-news or widget intent. On each resume
 * the activity looks at the first attached fragment to decide whether to reload the main list.
 * When the user is not logged in, it first runs BaseStateLoadTask and waits for that task's event.
 * EventBus callbacks open chat articles, set the bar title and show a feed, and the back key first
 * unwinds catalog screens before passing control to the exit helper.
 */
package ru.belrolia.reader5.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ActivityHelper
import com.AnimationIds
import com.AuthHelper
import com.BaseStateLoadTask
import com.BreakingArticleHelper
import com.BreakingUtils
import com.LayoutIds
import com.LoadingState
import com.ResourceIds
import com.SettingsFragment
import com.StringUtils
import com.StyleIds
import com.ThemeHelper
import com.UserSession
import de.greenrobot.event.EventBus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.GsonBuilder
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.comment.ChatRoomsNotificationStateResponse
import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader4.event.BaseStateEvent
import ru.belrolia.reader4.event.OpenChatArticleEvent
import ru.belrolia.reader4.event.feed.ShowNewsPageFragment
import ru.belrolia.reader4.event.feed.UpdateFeedBarTitle
import ru.belrolia.reader4.util.parse.ChatRoomsNotificationsStateResponseDeserializer
import ru.belrolia.reader5.interfaces.IActionBottomBar
import ru.belrolia.reader5.fragment.ChatRoomsListFragment
import ru.belrolia.reader5.listener.BottomNavigationBarListener
import ru.belrolia.reader5.ui.fragment.CatalogFragment
import ru.belrolia.reader5.ui.fragment.FeedFragment
import ru.belrolia.reader5.ui.fragment.ListOfArticlesFragment
import ru.belrolia.reader5.ui.fragment.PagerArticlesFragment
import ru.belrolia.reader5.ui.view.RegTextView
import ru.belrolia.reader5.util.NewsHolderStorage
import ru.belrolia.riadata.core.model.IArticle
import ru.belrolia.riadata.informer.Breaking
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.showTutorial

class MainActivity : NavigationBaseActivity(), IActionBottomBar {
    /**
     * Created in onCreate and released in onDestroy; receives the back key only when no catalog
     * screen is left to unwind.
     */
    private lateinit var mExitManager: ActivityHelper
    private var mMainContainer: View? = null
    /**
     * Created lazily in onResume and reused on later resumes, so each BaseStateLoadTask posts this
     * same instance back to onEventMainThread, which matches against it.
     */
    private var mFinishedLoadingHsEvent: BaseStateEvent? = null

    /**
     * Assigned in onCreate; applyFontScale and loadOnResume use it, so they must not run before
     * onCreate.
     */
    private lateinit var bottom_navigation: BottomNavigationView

    private lateinit var mChatRoomSwipeTutorialLayout: RelativeLayout
    private lateinit var mChatRoomSwipeTutorialButton: RegTextView

    private fun updateBarBg() {
    }

    /**
     * Read from the launch intent in onCreate and cleared on the first resume, so the widget's
     * article opens only once.
     */
    private var isOpenFromWidget = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        ThemeHelper.applyTheme(this)

        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_main_the_b)

        // The guard prevents a second registration, which EventBus would reject by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        mExitManager = ActivityHelper(this)
        mMainContainer = findViewById(ResourceIds.container_main)

        val intent = this.intent
        if (intent != null) {
            val breaking = intent.getSerializableExtra("BreakingObject")
            // BreakingUtils is initialized for every non-null intent, whether or not it carries a
            // Breaking object.
            BreakingUtils.initialize(this)
            if (breaking is Breaking) {
                // Posting to the container defers opening the article until after onCreate has
                // returned and the layout exists.
                mMainContainer?.post {
                    val linkedArticle = BreakingArticleHelper.getLinkedItem(breaking)
                    if (linkedArticle != null) {
                        val extras = Bundle()
                        extras.putString("ArticleId", linkedArticle.linkedArticleId)
                        extras.putString("Url", linkedArticle.url)
                        extras.putString(
                            "PublishedAt",
                            linkedArticle.publishedAt.toString()
                        )
                        extras.putString("Issuer", linkedArticle.linkedArticleIssuer)
                        extras.putString("Title", linkedArticle.linkedArticleTitle)
                        extras.putBoolean("isArticleLoaded", false)
                        showOneArticle(extras)
                    }
                }
            }

            isOpenFromWidget = intent.getBooleanExtra("isFromWidget", false)
        }

        bottom_navigation = findViewById(ResourceIds.bottom_navigation)
        // A null tint list makes the bar draw each icon in its own colors instead of one tint.
        bottom_navigation.itemIconTintList = null

        val bottomNavListener = BottomNavigationBarListener(this)
        bottom_navigation.setOnNavigationItemSelectedListener(bottomNavListener)
        // Setting the selected item goes through bottomNavListener in the same way as a tap on the
        // main tab.
        bottom_navigation.selectedItemId = ResourceIds.page_main

        initChatRoomSwipeTutorial()
    }

    private fun initChatRoomSwipeTutorial() {
        mChatRoomSwipeTutorialLayout =
            findViewById(ResourceIds.chat_rooms_swipe_tutorial_layout)
        mChatRoomSwipeTutorialButton =
            findViewById(ResourceIds.chat_rooms_swipe_tutorial_button)
        // The overlay is hidden only by this button; onSelectedChats decides when it appears.
        mChatRoomSwipeTutorialButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@MainActivity.mChatRoomSwipeTutorialLayout.setVisibility(View.GONE)
            }
        })
    }

    override fun onDestroy() {
        "onDestroy():$this"
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mExitManager.release()
        super.onDestroy()

        // The shared article holder is emptied only after the superclass has finished destroying
        // the activity.
        NewsHolderStorage.clear()
    }

    fun onEvent(event: OpenChatArticleEvent) {
        val extras = Bundle()
        // If either the id or the issuer is null, showOneArticle still receives a bundle, but an
        // empty one.
        if (event.getArticleId() != null && event.getArticleIssuer() != null) {
            extras.putInt("article_parent_source", 0)
            extras.putString("ArticleId", event.getArticleId())
            extras.putString("Url", event.getArticleUrl())
            extras.putString("Issuer", event.getArticleIssuer())
        }
        showOneArticle(extras)
    }

    fun onEventMainThread(event: BaseStateEvent) {
        // Only the completion of this activity's own load task counts; events compared with equals
        // against the stored instance are ignored when they do not match, or when no task has been
        // started.
        if (mFinishedLoadingHsEvent == null) return

        if (mFinishedLoadingHsEvent != event) return

        // A loaded status continues to the main list, and any other status closes the activity.
        if (mFinishedLoadingHsEvent!!.statusCode == BaseStateLoadTask.STATUS_LOADED) {
            loadOnResume()
        } else {
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        var result: Boolean

        // For Back, a catalog article list is removed first and the catalog is shown again.
        // Otherwise, if the pager's title was not open, the exit helper decides. If it was open,
        // closing it consumes the key.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (wasRemovedListArticlesFromCatalog()) {
                    onSelectedCatalog()
                    result = true
                } else if (!wasInArticlesOfCatalog()) {
                    result = mExitManager.onBackKey(event)
                } else {
                    result = true
                }
            }

            else -> result = super.onKeyUp(keyCode, event)
        }

        return result
    }

    /**
     * Closes the title of the catalog's article pager if it shows.
     *
     * @return true if the pager fragment closed its title
     */
    private fun wasInArticlesOfCatalog(): Boolean {

        // The lookup uses the plain class name, which matches a pager added through changeFragment
        // without an explicit tag.
        val fragmentTemp =
            supportFragmentManager.findFragmentByTag(PagerArticlesFragment::class.java.name) as PagerArticlesFragment?
        if (fragmentTemp != null) {
            return fragmentTemp.closeIfTitleShows()
        }
        return false
    }

    /**
     * Removes the catalog's list of articles if it is shown.
     *
     * @return true if the list fragment was removed
     */
    private fun wasRemovedListArticlesFromCatalog(): Boolean {

        // The main and popular tabs tag their ListOfArticlesFragment with the class name plus
        // "main", so this lookup by the plain class name does not find those lists.
        val fragmentTemp = supportFragmentManager.findFragmentByTag(
            ListOfArticlesFragment::class.java.name
        )
        if (fragmentTemp != null) {
            // commit is asynchronous, so the fragment is still attached when this method returns
            // true.
            supportFragmentManager.beginTransaction().remove(fragmentTemp).commit()
            return true
        }
        return false
    }

    fun getCurrentArticles(): ArrayList<IArticle>? {
        var articles: ArrayList<IArticle>? = null
        // Both getters return null when no FeedFragment is attached under its class-name tag.
        val fragment = newsPageFragment
        if (fragment != null) {
            articles = fragment.articles
        }
        return articles
    }

    fun getCurrentFeed(): Feed? {
        var feed: Feed? = null
        val fragment = newsPageFragment
        if (fragment != null) {
            feed = fragment.currentFeed
        }
        return feed
    }

    private fun showFeedFragment(
        feedId: String?,
        title: String?
    ) {
        // A null or empty feed id leaves the current screen unchanged.
        if (TextUtils.isEmpty(feedId)) {
            return
        }
        val bundle = Bundle()
        bundle.putString(
            "feedId",
            feedId
        )
        changeFragment(FeedFragment::class.java, bundle, title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        // Pending values are committed before super.onPause, while the activity is still fully
        // active.
        ApiEngineHelper.getInstance().commitDutyValues()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()

        applyFontScale()

        var isLoadFragment = true
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // Only the first fragment matters. No fragment at all, or a FeedFragment, leads to a
        // reload. A SettingsFragment re-runs onSelectedMore without a reload. Any other fragment,
        // for example CatalogFragment, is kept as it is.
        if (!fragments.isEmpty()) {
            val fragment: Fragment? = fragmentManager.fragments.first()
            isLoadFragment = false
            if (fragment != null) {
                if (fragment.javaClass == FeedFragment::class.java) {
                    isLoadFragment = true
                } else if (fragment.javaClass == SettingsFragment::class.java) {
                    onSelectedMore()
                }
            }
        }
        if (isLoadFragment) {
            // A logged-in user reloads at once. Otherwise the reload waits for BaseStateLoadTask,
            // whose event arrives in onEventMainThread.
            if (AuthHelper.isLoggedIn()) {
                loadOnResume()
            } else {
                if (mFinishedLoadingHsEvent == null) mFinishedLoadingHsEvent =
                    BaseStateEvent()
                BaseStateLoadTask(mFinishedLoadingHsEvent!!).executeOnThreadCustomExecutor(
                    BaseStateLoadTask::class.java.simpleName,
                    null
                )
            }

            if (isOpenFromWidget) {
                isOpenFromWidget = false

                // The extras are present here because isFromWidget was read from this same intent
                // in onCreate.
                val extras = intent.extras
                showOneArticle(extras!!)
            }
        }
    }

    fun applyFontScale() {
        // Each menu item's view is found by its item id, and both its large and small labels are
        // given the scaled font again on every resume.
        for (i in 0..<bottom_navigation.menu.size()) {
            val menuItemView =
                bottom_navigation.findViewById<View>(bottom_navigation.menu.getItem(i).itemId)

            applyScaledFont(
                menuItemView.findViewById(ResourceIds.navigation_bar_item_large_label_view),
                StyleIds.paragraph_3_m
            )

            applyScaledFont(
                menuItemView.findViewById(ResourceIds.navigation_bar_item_small_label_view),
                StyleIds.paragraph_3_m
            )
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onSelectedMain() {
        val bundle = Bundle()
        bundle.putString(
            "BUNDLE_KEY_FEED_ID",
            "main"
        )
        bundle.putBoolean("HAS_BACK_BUTTON", false)
        // The main and popular tabs share one tag, so switching between them replaces the same
        // tagged list.
        changeFragment(
            ListOfArticlesFragment::class.java,
            bundle,
            getString(R.string.bottom_bar_main),
            ListOfArticlesFragment::class.java.getName() + "main"
        )
    }

    override fun onSelectedPopular() {
        val bundle = Bundle()
        bundle.putString(
            "BUNDLE_KEY_FEED_ID",
            "popular"
        )
        bundle.putBoolean("HAS_BACK_BUTTON", false)
        bundle.putBoolean("IS_POPULAR", true)
        changeFragment(
            ListOfArticlesFragment::class.java,
            bundle,
            getString(R.string.bottom_bar_main),
            ListOfArticlesFragment::class.java.getName() + "main"
        )
    }

    override fun onSelectedCatalog() {
        changeFragment(
            CatalogFragment::class.java,
            null,
            getString(R.string.bottom_bar_catalog)
        )
    }

    override fun onSelectedChats() {
        // An empty showTutorial means the swipe tutorial has not yet been shown. Setting it to "1"
        // keeps later visits from showing it again.
        if (showTutorial.isEmpty()) {
            mChatRoomSwipeTutorialLayout.setVisibility(View.VISIBLE)
            applyScaledFont(
                mChatRoomSwipeTutorialButton,
                StyleIds.chat_room_swipe_tutorial_button_inosmi
            )
            showTutorial = "1"
        }

        val bundle = Bundle()
        bundle.putBoolean("HAS_BACK_BUTTON", false)
        changeFragment(
            ChatRoomsListFragment::class.java,
            bundle,
            getString(R.string.bottom_bar_chats)
        )
    }

    override fun onSelectedMore() {
        // The last feed id is saved before settings open, but only when the session has one.
        val feedId = UserSession.getLastFeedId()
        if (feedId != null) {
            StringUtils.saveLastFeedId(feedId)
        }
        changeFragment(
            SettingsFragment::class.java,
            null,
            getString(R.string.settings_title)
        )
    }

    private fun changeFragment(
        clazz: Class<out Fragment>,
        extras: Bundle?,
        title: String?,
        tag: String? = null
    ) {
        // When the activity is not resumed, the call is dropped entirely, and the title is not
        // changed either.
        if (isResumedState) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(AnimationIds.fadein, AnimationIds.fadeout)
            // With no tag or an empty tag the class name is used. For example, showFeedFragment
            // gets FeedFragment's class name, which newsPageFragment then finds.
            val fragmentTag =
                if (tag == null || tag.isEmpty()) clazz.getName() else tag
            // replace removes whatever currently sits in container_main.
            fragmentTransaction.replace(ResourceIds.container_main, clazz, extras, fragmentTag)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE)
            fragmentTransaction.commit()

            setTitle(title)
        }
    }

    private fun setupScheme() {
    }

    private val newsPageFragment: FeedFragment?
        get() = supportFragmentManager.findFragmentByTag(
            FeedFragment::class.java.name
        ) as FeedFragment?

    fun onEvent(event: UpdateFeedBarTitle?) {
        if (event == null) {
            return
        }
        // Gson is built for each event. A title that is not room-state JSON fails to parse, and
        // Gson signals that with a RuntimeException.
        val gson = GsonBuilder()
            .registerTypeAdapter(
                ChatRoomsNotificationStateResponse::class.java,
                ChatRoomsNotificationsStateResponseDeserializer()
            )
            .create()

        try {
            val data =
                gson.fromJson(event.title, ChatRoomsNotificationStateResponse::class.java)

            if (data != null) {
                val states = ArrayList(data.getRoomStates())
            }
        } catch (e: RuntimeException) {
            // A plain-text title is not room-state JSON; the title is still set below.
        }

        setTitle(event.title)
    }

    fun onEventMainThread(event: ShowNewsPageFragment) {
        var feedId: String? = null
        var title: String? = null
        // The feed id comes from the intent's feed_id extra first, and then from the saved feed.
        // Only the saved feed supplies a title, so an intent-provided feed is shown with a null
        // title.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent()
                .getStringExtra("feed_id"))
        ) {
            feedId = getIntent().getStringExtra("feed_id")
        }

        if (feedId == null) {
            val feed = AuthHelper.getSavedFeed()
            if (feed != null && !TextUtils.isEmpty(feed.getId())) {
                feedId = feed.getId()
                title = feed.getTitle()
            }
        }

        if (feedId == null) {
            return
        }

        showFeedFragment(feedId, title)
    }

    private fun loadOnResume() {
        // The main list loads when no FeedFragment is attached or the loading flag is set. The
        // flag is cleared so the next resume does not reload for it again. The 100 ms post runs
        // onSelectedMain after onResume has returned.
        if (newsPageFragment == null || LoadingState.isLoading) {
            LoadingState.isLoading = false
            bottom_navigation.postDelayed(Runnable { onSelectedMain() }, 100)

        }

        setupScheme()
    }
}

/*
 * Shows a list of articles in a ViewPager, or a single article in one fragment, and runs the menu
 * actions on whichever article is shown. Startup goes through loadOnCreate. It runs right away if
 * AuthHelper reports the data loaded. Otherwise it waits for the BaseStateEvent that this activity
 * handed to BaseStateLoadTask. The pager's list comes from saved state, ArticleLoader or a
 * FavoriteBundle event, and the start page is chosen by article id. The EventBus handlers only
 * receive events between onStart and onStop. Saving stores the shown article id plus the list's
 * hash, and restoring reuses the list kept in ArticlesHashCache only when that hash still matches.
 */
package ru.belrolia.inosmi.articles.view

import android.Manifest
import android.content.Intent
import android.os.Build
import androidx.core.app.ActivityCompat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.ActivityInosmiArticlesBinding
import com.AnalyticsEvent
import com.AnalyticsTracker2
import com.ArticleLoader
import com.ArticlesHashCache
import com.AriaSendThread
import com.AuthHelper
import com.BaseStateLoadTask
import androidx.core.content.ContextCompat
import com.ColorResources2
import com.ComplainCommentTask
import com.ContextResources
import com.DensityUtils
import com.DeviceTypeUtils
import com.DrawableResources
import de.greenrobot.event.EventBus
import com.FavoriteOperationTask
import com.IntentUtils
import com.MenuIds
import com.ResourceIds
import com.UserSession
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.belrolia.inosmi.articles.viewmodel.InosmiArticlesViewModel
import ru.belrolia.radioSp21.obsolete.settings.findFragmentById
import ru.belrolia.radioSp21.obsolete.settings.replaceFragment
import ru.belrolia.reader.R
import ru.belrolia.reader.activity.CommentsActivity
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader4.event.BaseStateEvent
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent
import ru.belrolia.reader4.event.IncisionDataExpandEvent
import ru.belrolia.reader4.event.comments.ReportCommentResult
import ru.belrolia.reader4.event.favorite.FavoriteBundle
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationFinishedEvent
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationStartedEvent
import ru.belrolia.reader5.activity.NavigationBaseActivity
import ru.belrolia.reader5.adapter.ArticlePagerAdapter
import ru.belrolia.reader5.dialog.IncisionExpandedBottomSheetDialog
import ru.belrolia.reader5.fragment.FragmentOneArticle
import ru.belrolia.reader5.util.IntentHelper
import ru.belrolia.riadata.core.model.IArticle
import ru.belrolia.riadata.core.utils.StarterActivity
import ru.belrolia.riadata.settings.di.modules.corePrefs
import ru.belrolia.riadata.settings.di.modules.getChatComplaintArticlesIds
import ru.belrolia.riadata.settings.di.modules.setChatComplaintArticlesIds

/**
 * Every menu action resolves its target through the selected* methods: the one-article fragment's
 * value first, then the shown pager article.
 */
class InosmiArticlesActivity : NavigationBaseActivity() {
    companion object {
        val TAG: String = InosmiArticlesActivity::class.java.simpleName
    }

    /**
     * The view model is injected through Koin and is only passed into the layout binding in
     * onCreate.
     */
    private val viewModelInjected by viewModel<InosmiArticlesViewModel>()
    /**
     * This is null until onCreate creates it, and loadOnCreate's pager path uses it with !! after
     * that point.
     */
    var articlePagerAdapter: ArticlePagerAdapter? = null
    /**
     * Set only when initViewPager opens on a page other than 0, and cleared by the next
     * onPageSelected call.
     */
    private var doSkipLogAnalyticsEvent = false

    /**
     * Kept so that a new incision event or onStop can dismiss the sheet already shown before
     * replacing it.
     */
    private var mIncisionExpandedBottomSheetDialog: IncisionExpandedBottomSheetDialog? = null
    /**
     * The event object this activity passed to BaseStateLoadTask, used to tell its own completion
     * apart from other BaseStateEvents on the bus.
     */
    private var mFinishedLoadingHsEvent: BaseStateEvent? = null
    private var optionsMenu: Menu? = null
    /**
     * Read from the "article_parent_source" extra with a default of 0; loadOnCreate branches on
     * the values 30 and 10.
     */
    private var mParentSource = 0
    private var isFavorite = false
    /**
     * When set from saved state, this takes precedence over the intent's "ArticleId" in
     * loadOnCreate.
     */
    private var restoredArticleId: String? = null
    private var mArticleId: String? = null
    /**
     * Set only when the saved hash matches ArticlesHashCache; loadOnCreate then uses it instead of
     * asking ArticleLoader.
     */
    private var restoredArticles: ArrayList<IArticle>? = null
    /**
     * -1 means no page has been chosen yet. Every onPageSelected call overwrites it, so a later
     * initViewPager keeps the current page instead of searching for the article id again.
     */
    private var currentPagerIndexForSaving = -1

    private lateinit var binding: ActivityInosmiArticlesBinding

    /**
     * Returns null when the adapter is null, when it gives no article at pos, or when that article
     * is not an ArticleFull. onPageSelected uses this to hide the article menu items.
     */
    fun currentViewPagerArticle(pos: Int): ArticleFull? {
        val iArticle = articlePagerAdapter?.getArticleByIndex(pos)
        return if (iArticle != null && iArticle is ArticleFull) {
            iArticle
        } else {
            null
        }
    }

    private fun dismissIncisionDlg() {
        mIncisionExpandedBottomSheetDialog?.dismiss()
        mIncisionExpandedBottomSheetDialog = null
    }

    /**
     * The thread only posts the block back to the UI thread, so the adapter and pager are updated
     * on a later main-thread pass rather than inline. Example: with currentPagerIndexForSaving at
     * -1 and the article at index 3, pos becomes 3 and the skip flag is set. With an unknown id,
     * getIndexById yields -1 and pos falls back to 0.
     */
    private fun initViewPager(list: List<IArticle>, articleId: String) {
        val backgroundThread = Thread {
            runOnUiThread {
                articlePagerAdapter?.let {
                    it.setArticles(list)
                    it.notifyDataSetChanged()
                }

                var pos = currentPagerIndexForSaving
                if (pos == -1) {
                    pos = if (!TextUtils.isEmpty(articleId)) {
                        articlePagerAdapter!!.getIndexById(articleId)
                    } else 0
                    if (-1 == pos)
                        pos = 0
                }
                // Jumping to a non-zero page triggers onPageSelected, which clears this flag
                // again.
                if (0 != pos) {
                    doSkipLogAnalyticsEvent = true
                }
                currentPagerIndexForSaving = pos
                // Only this path sends an article's aria model; swiping to another page does not
                // call postAria.
                postAria(pos)
                binding.viewPager.setCurrentItem(pos, false)
                setProgressVisible(false)
            }
        }
        backgroundThread.start()
    }

    /**
     * Picks one of three ways to fill the screen from the intent extras. Only the Feed/search
     * branch fills the pager directly here.
     */
    private fun loadOnCreate() {
        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                if (restoredArticleId != null) {
                    mArticleId = restoredArticleId
                } else {
                    mArticleId = extras.getString("ArticleId")
                }
                val issuer = extras.getString("Issuer")
                // If the menu does not exist yet, only isFavorite is stored; onCreateOptionsMenu
                // applies the icon later.
                showFavoritesMenuStatus(issuer, mArticleId)
                if (extras.containsKey("is_one_article")
                    || extras.containsKey("is_web_article")
                ) {
                    setProgressVisible(false)
                    // The whole extras bundle becomes the fragment's arguments.
                    setupFragmentOneArticle(extras)
                } else {
                    mParentSource = extras.getInt("article_parent_source", 0)
                    val feedObject = extras.getSerializable("feed")
                    // No pager setup happens here; onEventMainThread(FavoriteBundle) is the
                    // handler that fills the pager from a FavoriteBundle's list.
                    if (mParentSource == 30) {
                        val backgroundThread = Thread {
                            ApiEngineHelper.getInstance().loadFavorites(
                                ReaderApp.getInstance(),
                                FavoriteBundle()
                            )
                        }
                        backgroundThread.start()
                    } else if (!TextUtils.isEmpty(mArticleId) && (
                                mParentSource == 10
                                        || feedObject != null && feedObject is Feed
                                )
                    ) {
                        // Source 10 reads the ArticleLoader list stored under the "search" key;
                        // otherwise the Feed's id is the key.
                        val feedId =
                            if (mParentSource == 10) "search" else (feedObject as Feed).id
                        // A restored list wins over ArticleLoader. If both are null, the list!!
                        // below throws.
                        val list = restoredArticles
                            ?: ArticleLoader.getInstance().getArticles(feedId)
                                .list

                        initViewPager(list!!, mArticleId!!)
                    }
                }
            }
        }
    }

    /**
     * The duration comes first in the parameters. The toast is placed 80 dp below the center of
     * the screen.
     */
    private fun makeCustomToast(l: Int, message: String) {
        val toast = Toast.makeText(this, message, l)
        val position: Int = DeviceTypeUtils.dpToPx(80)
        toast.setGravity(Gravity.CENTER, 0, position)

        val view = toast.view
        var text: TextView? = null
        // toast.view can be null, as it is for text toasts on newer Android versions. In that
        // case, or if no message TextView is found, the styling is skipped and the plain toast
        // shows.
        view?.let {
            text = it.findViewById(android.R.id.message)
        }
        view?.let { viewToast ->
            text?.let { textToast ->
                viewToast.setBackgroundResource(DrawableResources.bg_rounded_custom_toast)
                textToast.setTextColor(
                    ContextCompat.getColor(
                        viewToast.getContext(),
                        ColorResources2.on_surface_font
                    )
                )
            }
        }

        toast.show()
    }

    /**
     * The value passed to FavoriteOperationTask is chosen from the current favorite state: 2 if
     * isFavorite is true, else 1.
     */
    private fun onFavoriteClick() {
        val articleId = selectedArticleId()
        val issuer = selectedArticleIssuer()
        if (articleId != null && issuer != null) {
            if (ApiEngineHelper.getInstance().isFavorite(
                    this,
                    issuer,
                    articleId
                )
            ) {
                FavoriteOperationTask(issuer, articleId, 2).start()
            } else {
                FavoriteOperationTask(issuer, articleId, 1).start()
            }
            // isFavorite is read again right after start(), before this code has seen the task's
            // result. onEventMainThread(FavoriteOperationFinishedEvent) refreshes it once more.
            isFavorite = ApiEngineHelper.getInstance().isFavorite(this, issuer, articleId)
            setupFavoriteIcon()
        }
    }

    /** The one-article screen's fragment, else the pager's shown page, which may have opened a linked article. */
    private fun oneArticleFragment(): FragmentOneArticle? {
        val f = findFragmentById(
            ResourceIds.oneArticleContainer
        )
        return if (f != null && f is FragmentOneArticle) {
            f
        } else articlePagerAdapter?.getFragmentByIndex(binding.viewPager.currentItem)
    }

    /**
     * Does nothing for articles that are not ArticleFull or that have no aria model; the send runs
     * on its own thread.
     */
    private fun postAria(position: Int) {
        val iArticle = articlePagerAdapter?.getArticleByIndex(position)
        if (iArticle != null && iArticle is ArticleFull) {
            iArticle.ariaModel?.let {
                val ariaSendThread = AriaSendThread(it)
                ariaSendThread.start()
            }
        }
    }

    /**
     * Acts only when the saved state has a non-empty "article_id" and the intent has extras. A
     * saved hash of 0 means no list was saved, so the cache is cleared. Example: a saved 12345
     * with cache hash 12345 reuses the cached list; any other cache hash clears the cache, and the
     * list is loaded again later.
     */
    private fun restoreArticlesFromSavedInstance(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString("article_id"))) {
                if (intent.extras != null) {
                    restoredArticleId = savedInstanceState.getString("article_id")
                    val articlesHashCode =
                        savedInstanceState.getInt("ArticlesHash", 0)
                    if (articlesHashCode != 0) {
                        // reuse the cached articles only if their hash matches the saved one
                        val articles = ArticlesHashCache.getArticles()
                        if (articles != null
                            && articlesHashCode == ArticlesHashCache.getHash()
                        ) {
                            restoredArticles = articles
                        } else {
                            ArticlesHashCache.clear()
                        }
                    } else {
                        ArticlesHashCache.clear()
                    }
                }
            }
        }
    }

    /**
     * The starter is posted on the app's event bus rather than started here, so launching
     * CommentsActivity depends on whatever handles StarterActivity on that bus.
     */
    private fun runCommentsActivity() {
        val starter = StarterActivity.StarterActivityBuilder(
            CommentsActivity::class.java)
            .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addStringExtra("ArticleId", selectedArticleId())
            .addStringExtra("Issuer", selectedArticleIssuer())
            .addStringExtra("Title", selectedArticleTitle()).build()
        ReaderApp.getInstance().getEventBus().post(starter)
    }

    /**
     * Each selected* method falls back separately. The id can come from the fragment while the
     * title comes from the pager article, if the fragment's title is null.
     */
    private fun selectedArticleId(): String? {
        val oneArticleFragment = oneArticleFragment()
        val articleId = oneArticleFragment?.ArticleId
        if (articleId != null) {
            return articleId
        } else {
            return currentViewPagerArticle()?.id
        }
    }

    private fun selectedArticleIssuer(): String? {
        val oneArticleFragment = oneArticleFragment()
        val issuer = oneArticleFragment?.ArticleIssuer
        if (issuer != null) {
            return issuer
        } else {
            return currentViewPagerArticle()?.issuer
        }
    }

    private fun selectedArticleTitle(): String? {
        val oneArticleFragment = oneArticleFragment()
        val title = oneArticleFragment?.ArticleTitle
        if (title != null) {
            return title
        }
        // Same fallback order as selectedArticleId: the fragment's title first, then the pager
        // article's.
        val article = currentViewPagerArticle()
        return article?.title
    }

    private fun selectedArticleUrl(): String? {
        val oneArticleFragment = oneArticleFragment()
        val url = oneArticleFragment?.ArticleUrl
        if (url != null) {
            return url
        } else {
            // Falls back to the pager article's url when the fragment has none.
            return currentViewPagerArticle()?.url
        }
    }

    private fun setProgressVisible(isVisible: Boolean) {
        binding.progressLayout.progressView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setUpActionBar() {
        val toolbar = binding.appBar.toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu; the icon is chosen only from
     * isFavorite.
     */
    private fun setupFavoriteIcon() {
        val favoriteItem = optionsMenu?.findItem(ResourceIds.action_favorite)
        favoriteItem?.run {
            val bookmarkIcon = if (isFavorite) DrawableResources.ic_appbar_bookmark_button_on else DrawableResources.ic_appbar_bookmark_button
            setIcon(
                ContextResources.getDrawable(
                    this@InosmiArticlesActivity,
                    bookmarkIcon
                )
            )
        }
    }

    private fun setupFragmentOneArticle(extras: Bundle) {
        val oneArticleFragment = FragmentOneArticle()
        oneArticleFragment.arguments = extras
        replaceFragment(
            ResourceIds.oneArticleContainer,
            oneArticleFragment
        )
    }

    /**
     * A null issuer or id leaves isFavorite and the icon as they were.
     */
    private fun showFavoritesMenuStatus(issuer: String?, articleId: String?) {
        if (issuer != null && articleId != null) {
            isFavorite = ApiEngineHelper.getInstance().isFavorite(this, issuer, articleId)
            setupFavoriteIcon()
        }
    }

    /**
     * The order matters here. Restoring saved state runs before loadOnCreate reads
     * restoredArticleId and restoredArticles, and the adapter is created before the pager path
     * dereferences it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityInosmiArticlesBinding.inflate(layoutInflater)
        binding.setViewModel(viewModelInjected)
        setContentView(binding.root)
        setUpActionBar()
        restoreArticlesFromSavedInstance(savedInstanceState)

        binding.progressLayout.progressView.visibility = View.GONE
        articlePagerAdapter = ArticlePagerAdapter(supportFragmentManager)
        binding.viewPager.apply {
            adapter = articlePagerAdapter
            // Keeps one page on each side of the current page alive.
            offscreenPageLimit = 1
            addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener(){
                override fun onPageSelected(position: Int) {
                    currentPagerIndexForSaving = position
                    showFavoritesMenuStatus()
                    // The article menu items are visible only when the selected page holds an
                    // ArticleFull.
                    setOptionsVisible(null != currentViewPagerArticle(position))
                    if(doSkipLogAnalyticsEvent) {
                        doSkipLogAnalyticsEvent = false
                    }
                }
            })
        }
        setProgressVisible(true)

        // When the data is not loaded yet, loadOnCreate waits for the BaseStateEvent created here
        // to arrive in onEventMainThread(BaseStateEvent).
        if (AuthHelper.isDataLoaded()) loadOnCreate() else {
            mFinishedLoadingHsEvent = BaseStateEvent()
            BaseStateLoadTask(mFinishedLoadingHsEvent).executeOnThreadCustomExecutor(
                BaseStateLoadTask::class.java.simpleName,
                null
            )
        }
        if(!corePrefs().notificationPermissionRequestedFlag) {
            // The flag is set before the version check, so the request is attempted at most once
            // per flag, even on devices below Tiramisu where nothing is asked.
            corePrefs().notificationPermissionRequestedFlag = true
            // OneSignal 3.x has no prompt of its own: the notification permission is asked for directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
            }
        }
    }

    /**
     * Stores the menu so that later favorite-state changes can update its icon, and applies any
     * isFavorite value computed before the menu existed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(
            MenuIds.menu_article,
            menu
        )
        optionsMenu = menu
        setupFavoriteIcon()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Events from other loads are ignored. A matching event always hides the progress view, but
     * the articles load only when the status is STATUS_LOADED.
     */
    fun onEventMainThread(finishedLoadingHsEvent: BaseStateEvent) {
        if (mFinishedLoadingHsEvent == null) return
        if (mFinishedLoadingHsEvent != finishedLoadingHsEvent) return
        setProgressVisible(false)
        if (mFinishedLoadingHsEvent!!.statusCode == BaseStateLoadTask.STATUS_LOADED) loadOnCreate()
    }

    /**
     * Returns true for every action handled here; everything else goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isProcessed = true
        val itemId = item.itemId
        if (android.R.id.home == itemId) {
            onBackPressed()
        } else if (ResourceIds.action_chat == itemId) {
            runCommentsActivity()
        } else if (ResourceIds.action_favorite == itemId) {
            onFavoriteClick()
        } else if (ResourceIds.action_ref_copy == itemId) {
            val articleUrl: String? = selectedArticleUrl()
            // The article url is copied to the clipboard with an empty label.
            if (articleUrl != null) DensityUtils.copyToClipboard("", articleUrl)
        } else if (ResourceIds.action_article_share == itemId) {
            val articleUrl: String? = selectedArticleUrl()
            if (articleUrl != null) {
                val subject = selectedArticleTitle()
                // A missing title becomes an empty subject.
                IntentHelper.startShareIntentWithoutActivity(
                    this,
                    if (subject != null) subject else "",
                    articleUrl
                )
            }
        } else if (ResourceIds.action_open_in_web == itemId) {
            val articleUrl: String? = selectedArticleUrl()
            if (articleUrl != null) IntentUtils.openUrl(this, articleUrl)
        } else if (ResourceIds.action_complain_content == itemId) {
            val articleId = selectedArticleId()
            val issuer = selectedArticleIssuer()
            val token = UserSession.getLoginToken()
            if (articleId != null && issuer != null) {
                // The article id fills both id slots. Signed out, the token is empty, as in a
                // comment's complaint.
                ComplainCommentTask(
                    token,
                    issuer,
                    articleId,
                    articleId
                ).executeOnThreadCustomExecutor("", *arrayOfNulls<Void>(0))
            }
        } else {
            isProcessed = super.onOptionsItemSelected(item)
        }
        return isProcessed
    }

    /**
     * Commits the opened article through ApiEngineHelper each time the activity pauses.
     */
    override fun onPause() {
        super.onPause()
        ApiEngineHelper.getInstance()
            .commitOpenedArticle(
                ReaderApp.getInstance()
            )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // the framework state is written into a throwaway bundle, not into outState
        super.onSaveInstanceState(Bundle())
        // Only the pager article counts here, not the one-article fragment. Without an id nothing
        // is written, so restoring later does nothing.
        var article: ArticleFull? = currentViewPagerArticle()
        val articleId = article?.id

        if (!TextUtils.isEmpty(articleId)) {
            outState.putString("article_id", articleId)
            articlePagerAdapter?.originalArticles?.let {
                if (it.isNotEmpty()) {
                    // Only the hash goes into outState; the list itself stays in
                    // ArticlesHashCache, and restoreArticlesFromSavedInstance matches it by that
                    // hash.
                    val hash = it.hashCode()
                    ArticlesHashCache.put(hash, it)
                    outState.putInt("ArticlesHash", hash)
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        try {
            // greenrobot EventBus throws when the same subscriber registers twice; that exception
            // is printed instead of crashing the activity.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        // An expanded incision sheet is never kept past onStop; it goes while the fragments may still change.
        dismissIncisionDlg()
        super.onStop()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The bundle is not read. Because currentPagerIndexForSaving is no longer -1, initViewPager
     * keeps the page the user is on.
     */
    fun refreshSheetData(bundle: Bundle) {
        loadOnCreate()
    }

    /**
     * All six article actions are shown or hidden together.
     */
    fun setOptionsVisible(shouldShow: Boolean) {
        optionsMenu?.let { safeMenu ->
            safeMenu.findItem(ResourceIds.action_chat)?.let { it.isVisible = shouldShow }
            safeMenu.findItem(ResourceIds.action_favorite)?.let { it.isVisible = shouldShow }
            safeMenu.findItem(ResourceIds.action_open_in_web)?.let { it.isVisible = shouldShow }
            safeMenu.findItem(ResourceIds.action_article_share)?.let { it.isVisible = shouldShow }
            safeMenu.findItem(ResourceIds.action_ref_copy)?.let { it.isVisible = shouldShow }
            safeMenu.findItem(ResourceIds.action_complain_content)?.let { it.isVisible = shouldShow }
        }
    }

    private fun currentViewPagerArticle(): ArticleFull? {
        return currentViewPagerArticle(binding.viewPager.currentItem)
    }

    /**
     * This overload recomputes the favorite state for whichever article is currently selected.
     */
    fun showFavoritesMenuStatus() {
        showFavoritesMenuStatus(selectedArticleIssuer(), selectedArticleId())
    }

    /**
     * Ignores empty lists and lists whose first element is an ArticleShort; in those cases the
     * progress view stays shown. Unlike initViewPager, this handler always jumps to mArticleId's
     * index, or to 0 if the id is not found, and ignores currentPagerIndexForSaving.
     */
    fun onEventMainThread(bundle: FavoriteBundle?) {
        if (bundle != null) {
            val articles = bundle.list
            if (articles != null) {
                if (!articles.isEmpty() && articles[0] !is ArticleShort) {
                    setProgressVisible(false)
                    articlePagerAdapter!!.setArticles(articles)
                    articlePagerAdapter!!.notifyDataSetChanged()
                    var position: Int = if (!TextUtils.isEmpty(mArticleId)) {
                        articlePagerAdapter!!.getIndexById(mArticleId!!)
                    } else 0
                    if (-1 == position)
                        position = 0
                    binding.viewPager.setCurrentItem(position, false)
                    showFavoritesMenuStatus()
                }
            }
        }
    }

    /**
     * Re-reads the favorite state after the operation so the icon matches the stored state.
     */
    fun onEventMainThread(event: FavoriteOperationFinishedEvent) {
        setProgressVisible(false)
        if (!TextUtils.isEmpty(event.message)) {
            Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show()
        }
        showFavoritesMenuStatus()
    }

    fun onEventMainThread(event: LikeDislikeOperationFinishedEvent) {
        setProgressVisible(false)
        if (!TextUtils.isEmpty(event.message)) {
            Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show()
        }
    }

    fun onEventMainThread(
        @Suppress(
            "UNUSED_PARAMETER"
        ) event: LikeDislikeOperationStartedEvent
    ) {
        // The progress view is shown only while the activity is resumed.
        if (isResumedState) setProgressVisible(true)
    }

    fun onEventMainThread(event: ReportCommentResult) {
        // Only successful results with a non-null commentId are recorded.
        event.takeIf { it.isSuccessful }
            ?.commentId
            ?.let { finalArticleId ->

                val prefContentIds = getChatComplaintArticlesIds()!!
                // The ids are kept as one comma-separated string. Example: an empty value becomes
                // "42", and "42" becomes "42,57". The !! above throws if the stored value is null.
                setChatComplaintArticlesIds(
                    prefContentIds.takeIf { it.isNotEmpty() }?.let { it + ","}.orEmpty()
                        .plus(finalArticleId)
                )

                // The confirmation toast is posted on the main looper one second later.
                Handler(Looper.getMainLooper()).postDelayed({
                    makeCustomToast(
                        Toast.LENGTH_SHORT,
                        getString(R.string.article_block_content_toast_text)
                    )
                }, 1000L)

                val analyticData = AnalyticsEvent.AnalyticsEventBuilder()
                    .addParam(
                        "Action",
                        "ComplaintSent"
                    )
                    .build()
                AnalyticsTracker2.getInstance().logEvent(
                    ReaderApp.getInstance(),
                    "ArticleScreen",
                    analyticData
                )
            }
    }

    /**
     * Ignored unless the activity is resumed; otherwise the previous sheet is dismissed before the
     * new one is shown and remembered.
     */
    fun onEventMainThread(incisionDataExpandEvent: IncisionDataExpandEvent) {
        if (!isResumedState) return
        dismissIncisionDlg()
        val expandedIncisionDialog = IncisionExpandedBottomSheetDialog()
        expandedIncisionDialog.bind(incisionDataExpandEvent)
        expandedIncisionDialog.show(
            supportFragmentManager,
            "incision_dialog"
        )
        mIncisionExpandedBottomSheetDialog = expandedIncisionDialog
    }

    fun hideEmotions() {}
}

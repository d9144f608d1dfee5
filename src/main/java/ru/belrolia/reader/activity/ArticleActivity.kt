/*
 * Shows one article as a scrolling list and drives its loading, reloading and follow-up actions
 * through the default EventBus. onCreate reads the article's id, issuer, url and origin from the
 * launching intent and registers for events. When AuthHelper reports a login it starts loading at
 * once; otherwise it first runs BaseStateLoadTask and continues in the BaseStateEvent handler.
 * Most loads go through ArticleLoader with a CallbackEvent whose id is kept in callbackId, and the
 * CallbackEvent handler acts only on that id, filling ArticleAdapter from the saved article or
 * falling back to a browser, snackbar or reload dialog. ArticleStateStore records each requested
 * article, so the back key can step to an earlier article instead of closing.
 */
package ru.belrolia.reader.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.LayoutIds
import com.TagSelectListener
import de.greenrobot.event.EventBus
import com.IncisionExpandDialog
import com.ToolbarHelper
import com.ResourceIds
import com.ArticleActivityCallback
import com.BackPressHandler
import com.LinkedArticleListener
import com.FavoriteOperationTask
import com.ScreenTracker
import com.StyleIds
import com.DialogStyleIds
import com.ArticleStateStore
import com.IntentUtils
import com.ArticleLoadRunnable
import com.ArticleLoader
import com.AnalyticsEvent
import com.AnimationHelper
import com.AnalyticsTracker
import com.DensityUtils
import com.AuthHelper
import com.BaseStateLoadTask

import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList

import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.article.body.CommentsBodyItem
import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.reader4.event.BaseStateEvent
import ru.belrolia.reader4.event.CallbackEvent
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent
import ru.belrolia.reader4.event.FullArticleEvent
import ru.belrolia.reader4.event.IncisionDataExpandEvent
import ru.belrolia.reader4.event.TagCallbackEvent
import ru.belrolia.reader4.event.comments.IncomingPopularCommentsResult
import ru.belrolia.reader4.event.feed.SelectedNewsTab
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationFinishedEvent
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationStartedEvent
import ru.belrolia.reader4.event.settings.DoResetStyle
import ru.belrolia.reader4.ui.view.ProgressView
import ru.belrolia.reader4.ui.view.SmoothLinearLayoutManager
import ru.belrolia.reader5.activity.BestTagActivity
import ru.belrolia.reader5.activity.SplashActivity
import ru.belrolia.reader5.adapter.ArticleAdapter
import ru.belrolia.reader5.holder.article.ArticleCommentsItemHolder
import ru.belrolia.reader5.settings.BestSettingsActivity
import ru.belrolia.reader5.util.IntentHelper
import ru.belrolia.riadata.core.utils.StarterActivity

/**
 * Acts as the TagSelectListener and LinkedArticleListener, whose selectTag and selected overrides
 * start tag and linked-article requests; the adapter is built with this activity as its argument.
 * Favourites, tags, comments, likes and theme changes all start some work, show progressView, and
 * react to a later bus event on the main thread.
 */
class ArticleActivity : BaseActivity(), TagSelectListener, LinkedArticleListener {
    /**
     * Built once by initListCallbacks and passed to ArticleLoadRunnable; it stays null until the
     * preloaded path in loadOnCreate runs.
     */
    var listCallbacks: ArticleActivityCallback? = null

    var toolbarHelper: ToolbarHelper? = null

    /**
     * True when the intent says the article arrives already loaded; loadOnCreate then skips the
     * server request, and openFeed uses it to choose between posting a tab event and restarting at
     * SplashActivity.
     */
    var articleLoaded: Boolean = false
    /**
     * The BaseStateEvent given to BaseStateLoadTask; the BaseStateEvent handler ignores every
     * event while this is null and acts only on an event equal to it.
     */
    var stateEvent: BaseStateEvent? = null
    var recyclerView: RecyclerView? = null
    var adapter: ArticleAdapter? = null
    /**
     * articleId, issuer and articleUrl name the article being requested; linked-article selection,
     * back navigation and CallbackEvent results overwrite them.
     */
    var articleId: String? = null
    var issuer: String? = null
    var articleUrl: String? = null
    /**
     * Set only in onCreate: 80 when the widget extra is true, 120 when article_parent_source is
     * 60, otherwise 0.
     */
    var sourceType: Int = 0
    /**
     * Starts equal to sourceType; selected() remaps it and back navigation overwrites it from
     * ArticleStateStore, and it is passed on with every recorded state and to ArticleLoadRunnable.
     */
    var sourceCode: Int = 0
    /**
     * Filled only from the "fullOneArticle" extra; loadArticleTask shows it directly when
     * sourceType is 80 and its body is non-empty.
     */
    var article: ArticleFull? = null
    /**
     * Id of the CallbackEvent the activity is waiting for; each new request replaces it, so a late
     * result for an earlier request no longer matches and is dropped. The JvmName renames the
     * generated setter so it does not clash on the JVM with the setCallbackId(Long) override
     * below.
     */
    @set:JvmName("updateCallbackId")
    var callbackId: Long = 0
    /**
     * Same role as callbackId, but for TagCallbackEvent results started by selectTag.
     */
    var tagCallbackId: Long = 0
    /**
     * -1 means the theme setting has not been read yet; setupScheme reads settings_theme in that
     * case, and the menu items set it to 0 or 1.
     */
    var themeMode: Int = -1
    /**
     * A row index restored from saved state, used once by scrollToSavedPosition and reset to -1
     * afterwards.
     */
    var scrollPosition: Int = -1
    var articleTitle: String? = null
    var progressView: ProgressView? = null

    var toolbar: Toolbar? = null
    /**
     * Created on the first IncisionDataExpandEvent while resumed and reused after that; onStop
     * dismisses it and clears the field, so the next event builds a new one.
     */
    var incisionDialog: IncisionExpandDialog? = null
    var actionBarMargin: View? = null
    /**
     * Stays true from starting a FavoriteOperationTask until FavoriteOperationFinishedEvent
     * arrives; while true, further add or remove taps are ignored.
     */
    var favoriteInProgress: Boolean = false

    /**
     * The order matters: views and the adapter must exist before the load starts, because the load
     * results fill the adapter and show or hide progressView.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutIds.activity_article)
        // Only a recreated activity has a bundle; -1 means no saved row, and scrollToSavedPosition
        // then scrolls to the top.
        scrollPosition = if (bundle != null) bundle.getInt("scrolling_position", -1) else -1
        progressView = findViewById<View>(ResourceIds.activity_progress_view) as ProgressView?
        progressView?.setTheme(0)
        progressView?.stop()
        progressView?.visibility = View.GONE
        val container = findViewById<View>(ResourceIds.container_main)
        // A settings_theme of 0 gives a white background; any other stored value gives black.
        if (ApiEngineHelper.getInstance().getIntValue("settings_theme", 0) == 0) {
            container.setBackgroundColor(Color.WHITE)
        } else {
            container.setBackgroundColor(Color.BLACK)
        }
        actionBarMargin = findViewById<View>(ResourceIds.actionBarSizeTopMargin)
        actionBarMargin?.visibility = View.GONE
        toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        toolbar?.setTitle("")
        setSupportActionBar(toolbar)
        // Receives the saved bundle, which pairs with the saveState call in onSaveInstanceState;
        // the toolbar from the layout is required here.
        toolbarHelper = ToolbarHelper(this, toolbar!!, bundle)
        toolbarHelper!!.init()
        // The overflow drawable is wrapped and mutated before tinting with -1, the ARGB int for
        // opaque white, so the tint is applied to this copy rather than to the shared drawable
        // state.
        val overflowIcon = toolbar?.overflowIcon
        if (overflowIcon != null) {
            val wrap = DrawableCompat.wrap(overflowIcon)
            DrawableCompat.setTint(wrap.mutate(), -1)
            toolbar?.overflowIcon = wrap
        }
        articleId = intent.getStringExtra("ArticleId")
        issuer = intent.getStringExtra("Issuer")
        articleUrl = intent.getStringExtra("Url")
        articleLoaded = intent.getBooleanExtra("isArticleLoaded", false)
        articleTitle = intent.getStringExtra("Title")
        // Origin codes: with the widget flag, sourceType and sourceCode become 80 and a
        // WIDGET_OPEN event is tracked, with the id only when it is non-empty. With
        // article_parent_source 60 both become 120; in all other cases both are 0.
        if (intent.getBooleanExtra("isFromWidget", false)) {
            sourceType = 80
            sourceCode = 80

            val builder = AnalyticsEvent.AnalyticsEventBuilder()
            if (!TextUtils.isEmpty(articleId)) {
                articleId?.let {
                    builder.setId(it)
                }
            }
            AnalyticsTracker.getInstance().track(ReaderApp.getInstance(), "WIDGET_OPEN", builder.build())
        } else if (intent.getIntExtra("article_parent_source", 0) == 60) {
            sourceType = 120
            sourceCode = 120
        } else {
            sourceType = 0
            sourceCode = 0
        }
        // && binds before ||, so the serialized article is read when the widget flag and
        // isArticleLoaded are both true, or when article_parent_source is 60. In those cases the
        // extra must be present, because the cast to the non-null ArticleFull fails on null.
        if (80 == sourceType && articleLoaded || intent.getIntExtra("article_parent_source", 0) == 60) {
            article = intent.getSerializableExtra("fullOneArticle") as ArticleFull
        }
        // EventBus throws if the same subscriber is registered twice, so it is registered only
        // when it is not registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        recyclerView = findViewById<View>(ResourceIds.main_list) as RecyclerView?
        recyclerView?.layoutManager = SmoothLinearLayoutManager(this)
        recyclerView?.setHasFixedSize(true)
        adapter = ArticleAdapter(this)
        recyclerView?.adapter = adapter
        recyclerView?.setWillNotDraw(false)


        // When logged in, loading starts at once. Otherwise BaseStateLoadTask runs first with a
        // new stateEvent, and its BaseStateEvent result either calls loadOnCreate or shows
        // showArticleNotFoundDialog.
        if (AuthHelper.isLoggedIn()) {
            loadOnCreate()
        } else {
            toolbarHelper!!.refresh()
            progressView?.visibility = View.VISIBLE
            progressView?.start()
            stateEvent = BaseStateEvent()
            BaseStateLoadTask(stateEvent).executeOnThreadCustomExecutor(BaseStateLoadTask::class.java.simpleName, null)
        }
    }

    /**
     * Does nothing unless both articleId and issuer are non-empty. A not-yet-loaded article is
     * requested from the server, with a snackbar on failure. A preloaded one is handed to
     * ArticleLoadRunnable on the app handler after 200 ms, which also requires articleUrl to be
     * non-null.
     */
    fun loadOnCreate() {
        if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(issuer)) {
            if (!articleLoaded) {
                reloadArticleFromServer(true)
                return
            }

            initListCallbacks()
            ReaderApp.getInstance().handler.postDelayed(
                    ArticleLoadRunnable(article, articleId!!, issuer!!, articleUrl!!,
                            sourceCode, listCallbacks), 200)
        }
    }

    /**
     * Returns early when the callback already exists, so repeated calls keep one instance.
     */
    fun initListCallbacks() {
        if (listCallbacks != null) {
            return
        }
        // ArticleLoadRunnable reports through this object. It can ask for the origin code, deliver
        // the rows to show, ask for the reload dialog, or set the id of the CallbackEvent to wait
        // for.
        listCallbacks = object : ArticleActivityCallback {
            override fun onGetActivityCreatedFrom(): Int {
                return sourceType
            }

            // Tracks a ScreenView only when articleId is non-empty, then replaces the adapter rows
            // with the delivered list and its article type, and scrolls to the saved row or the
            // top.
            override fun onSetAdapterData(pDataList: ArrayList<IBodyItem>, articleType: String) {
                if (!TextUtils.isEmpty(articleId)) {
                    val builder = AnalyticsEvent.AnalyticsEventBuilder()
                    builder.setId(articleId!!)
                    builder.setCategory("Article")
                    AnalyticsTracker.getInstance().track(ReaderApp.getInstance(), "ScreenView", builder.build())
                }
                adapter!!.articleType = articleType
                adapter!!.setData(pDataList)
                adapter!!.notifyDataSetChanged()

                scheduleScroll()
            }

            override fun onShowReloadDialog(pIdLoading: String, pIssuerLoading: String, pUrlLoading: String) {
                showReloadDialog(pIdLoading, pIssuerLoading, pUrlLoading)
            }

            override fun onSetCallbackId(callbackId: Long) {
                this@ArticleActivity.callbackId = callbackId
            }

        }
    }

    /**
     * Reads the stored theme only when themeMode is still -1, then applies it to the adapter and
     * toolbar. notifyDataSetChanged rebinds every row so the visible rows take the new theme. It
     * is called from onResume, from the black-theme menu item and on DoResetStyle.
     */
    fun setupScheme() {
        if (themeMode == -1) {
            themeMode = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        }
        if (adapter != null) {
            adapter!!.setTheme(themeMode)
            adapter!!.notifyDataSetChanged()
        }
        toolbarHelper?.applyTheme(themeMode)
        updateBarBg()
    }

    /**
     * s, s2 and s3 are the id, issuer and url, in that order, as they are passed to reloadArticle.
     * Yes retries that article, and No finishes the activity.
     */
    fun showReloadDialog(s: String, s2: String, s3: String) {
        val intValue = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        val resources = resources
        // A settings_theme of 1 picks the dark dialog style; any other value picks the light one.
        val i = if (intValue == 1) DialogStyleIds.Base_AlertDialog_AppCompat else DialogStyleIds.Base_Theme_AppCompat_Light
        AlertDialog.Builder(ContextThemeWrapper(this, i)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(resources.getString(R.string.article_not_found)).setMessage(resources.getString(R.string.one_article_question)).setPositiveButton(resources.getString(R.string.yes_text)) { dialogInterface, i2 ->
            reloadArticle(s, this, s2, s3, dialogInterface, i2)
        }.setNegativeButton(resources.getString(R.string.no_text)) { dialogInterface, i2 -> onReloadDeclined(this, dialogInterface, i2) }.show()
    }

    /**
     * Passes the id, the issuer and whether a url exists to inflateArticleMenu; returning true
     * makes the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        inflateArticleMenu(menu, articleId, issuer, !TextUtils.isEmpty(articleUrl))
        return true
    }

    /**
     * Every handled item returns true even when it does nothing because the title, url or id is
     * missing, so the tap is consumed. Only the comments item with a missing id or issuer, and
     * unknown items, fall through to super.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        var itemId = menuItem.itemId
        // Sharing needs both the title and the url; ArticleShare is tracked only when
        // IntentUtils.share reports success and articleId is non-empty.
        if (itemId == ResourceIds.menu_action_toolbar_share) {
            if (TextUtils.isEmpty(articleTitle)) {
                return true
            }
            if (TextUtils.isEmpty(articleUrl)) {
                return true
            }
            if (!IntentUtils.share(this, articleTitle!!, articleUrl!!)) {
                return true
            }
            if (!TextUtils.isEmpty(articleId)) {
                val builder = AnalyticsEvent.AnalyticsEventBuilder()
                articleId?.let {
                    builder.setId(it)
                }
                AnalyticsTracker.getInstance().track(ReaderApp.getInstance(), "ArticleShare", builder.build())
            }
            return true
        } else if (itemId == ResourceIds.menu_action_toolbar_open_browser) {
            if (TextUtils.isEmpty(articleUrl)) {
                return true
            }
            IntentHelper.startBrowserIntent(this, articleUrl!!)
            return true
        } else if (itemId == ResourceIds.menu_action_toolbar_copy_link_of_article) {
            if (TextUtils.isEmpty(articleUrl)) {
                return true
            }
            // The url is passed to DensityUtils.copy as both arguments.
            DensityUtils.copy(articleUrl!!, articleUrl!!)
            return true
        } else if (itemId == ResourceIds.menu_action_toolbar_typo_error) {
            if (TextUtils.isEmpty(articleTitle)) {
                return true
            }
            if (TextUtils.isEmpty(articleUrl)) {
                return true
            }
            if (!IntentUtils.reportError(this, articleTitle!!, articleUrl!!)) {
                return true
            }
            if (!TextUtils.isEmpty(articleId)) {
                val build = AnalyticsEvent.AnalyticsEventBuilder().setId(articleId!!).build()
                AnalyticsTracker.getInstance().track(ReaderApp.getInstance(), "ArticleReportError", build)
            }
            return true
        } else if (itemId == ResourceIds.menu_action_toolbar_open_comments) {
            // The comments check reads the saved article on a new thread; openCommentsTask posts
            // an IncomingPopularCommentsResult, and the handler for that event opens the comments
            // or shows a toast.
            if (TextUtils.isEmpty(articleId) || TextUtils.isEmpty(issuer)) {
                return super.onOptionsItemSelected(menuItem)
            }
            Thread { openCommentsTask(this) }.start()
            return true
        } else if (itemId == ResourceIds.menu_action_toolbar_switch_to_black) {
            // Black is stored as 1 and applied at once through setupScheme; invalidateOptionsMenu
            // then has the menu built again.
            ApiEngineHelper.getInstance().putIntValue("settings_theme", 1)
            themeMode = 1

            setupScheme()
            invalidateOptionsMenu()
            return true
        } else {
            itemId = menuItem.itemId
            // White is stored as 0 and applied through a posted DoResetStyle, whose handler here
            // reads the setting again and calls setupScheme.
            if (itemId == ResourceIds.menu_action_toolbar_switch_to_white) {
                ApiEngineHelper.getInstance().putIntValue("settings_theme", 0)
                themeMode = 0

                DoResetStyle().post()
                invalidateOptionsMenu()
                return true
            }
            itemId = menuItem.itemId
            if (itemId == ResourceIds.menu_action_toolbar_change_font_size) {
                // The font-size screen is started through the app handler with the font-change
                // button id as the view_id extra.
                val activityStarter = StarterActivity.StarterActivityBuilder(BestSettingsActivity::class.java).addFlag(Intent.FLAG_ACTIVITY_NEW_TASK).addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).addIntegerExtra("view_id", ResourceIds.fontChangeButton).build()
                ReaderApp.getInstance().handler.post(activityStarter)
                return true
            }
            itemId = menuItem.itemId
            // Adding to favourites passes operation 1 and removing passes 2. issuer and articleId
            // must be non-null here, since they are unwrapped before the empty check. Only adding
            // is tracked, as ArticleBecomeFavorite.
            if (itemId == ResourceIds.menu_action_toolbar_add_favourite) {
                if (favoriteInProgress) {
                    return true
                }
                favoriteInProgress = true
                progressView!!.visibility = View.VISIBLE
                progressView!!.start()
                FavoriteOperationTask(issuer!!, articleId!!, 1).start()
                if (TextUtils.isEmpty(articleId)) {
                    return true
                }
                val build2 = AnalyticsEvent.AnalyticsEventBuilder().setId(articleId!!).build()
                AnalyticsTracker.getInstance().track(ReaderApp.getInstance(), "ArticleBecomeFavorite", build2)
                return true
            }
            itemId = menuItem.itemId
            if (itemId == ResourceIds.menu_action_toolbar_remove_favourite) {
                if (favoriteInProgress) {
                    return true
                }
                favoriteInProgress = true
                progressView!!.visibility = View.VISIBLE
                progressView!!.start()
                FavoriteOperationTask(issuer!!, articleId!!, 2).start()
                return true
            }
            return super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onPause() {
        // Pending values and the opened-article record are committed before the activity leaves
        // the foreground.
        ApiEngineHelper.getInstance().commitDutyValues()
        ApiEngineHelper.getInstance().commitOpenedArticle(ReaderApp.getInstance())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        setupScheme()
        ScreenTracker.trackScreen(this)
    }

    /**
     * The first visible row is saved only when it is at least 0. With no visible row the key is
     * absent, so onCreate falls back to -1 and scrolls to the top.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        toolbarHelper?.saveState(outState)
        val layoutManager = recyclerView?.layoutManager
        val firstVisiblePosition = (layoutManager as SmoothLinearLayoutManager).findFirstVisibleItemPosition()
        if (firstVisiblePosition > -1) {
            outState.putInt("scrolling_position", firstVisiblePosition)
        }
    }

    override fun onStop() {
        // The dialog is dismissed and dropped so that no dialog outlives the visible activity.
        super.onStop()
        if (incisionDialog != null) {
            incisionDialog!!.dismiss()
            incisionDialog = null
        }
    }

    override fun onDestroy() {
        StringBuilder().append("onDestroy():").append(this)
        // Unregistering stops bus events from reaching this destroyed activity; the adapter, the
        // animations and the toolbar helper are then released.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        adapter?.close()
        AnimationHelper.clear()
        toolbarHelper!!.release()
        super.onDestroy()
    }

    fun updateBarBg() {
    }

    /**
     * The back key is handled in steps: BackPressHandler first, then an open toolbar popup, then
     * stepping back through ArticleStateStore. The activity finishes only when the store has no
     * last entry after clear().
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BackPressHandler.handle(this)) {
                return true
            }
            if (toolbarHelper!!.isShowing) {
                toolbarHelper!!.dismiss()
                return true
            }
            // When an earlier article is found, its id, issuer, url and code replace the current
            // ones, and this activity shows it instead of finishing.
            ArticleStateStore.getInstance().clear()
            val last = ArticleStateStore.getInstance().last
            if (last == null) {
                finish()
                return true
            }
            articleId = last.id
            issuer = last.issuer
            articleUrl = last.url
            sourceCode = last.code
            // A cached entry is shown by loadArticleTask after 100 ms. Any other entry is
            // requested from the server with useSnack false, so a failure opens the reload dialog
            // instead of a snackbar.
            if (last.isCached) {
                ReaderApp.getInstance().handler.postDelayed({
                    ArticleActivity.loadArticleTask(this)
                }, 100)
                return true
            }
            reloadArticleFromServer(false)


            return true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    /**
     * Reads the stored theme again because the event can come from other screens, then applies it.
     */
    fun onEventMainThread(style: DoResetStyle?) {
        themeMode = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        setupScheme()
    }

    /**
     * run() is called directly, so the scroll happens at once on the calling thread rather than
     * being posted.
     */
    fun scheduleScroll() {
        Runnable { scrollToSavedPosition(this) }.run()
    }

    /**
     * Ignored unless the linked article's id, issuer and url are all non-empty. The new callbackId
     * is the current time in milliseconds plus the id's hash, so selecting the same link twice
     * gives two different ids and only the newer result is accepted.
     */
    override fun selected(pData: LinkedArticleItem) {
        StringBuilder().append("selected id:").append(pData.linkedArticleId).append(" issuer:").append(pData.linkedArticleIssuer)
        if (!TextUtils.isEmpty(pData.linkedArticleId)) {
            if (!TextUtils.isEmpty(pData.linkedArticleIssuer)) {
                if (!TextUtils.isEmpty(pData.url)) {
                    articleId = pData.linkedArticleId
                    issuer = pData.linkedArticleIssuer
                    articleUrl = pData.url
                    callbackId = System.currentTimeMillis() + (if (pData.linkedArticleId == null) 0 else pData.linkedArticleId.hashCode())
                    // A linked article keeps the origin of the current one, marked as opened from a link
                    val i = sourceCode
                    // Each pair of codes maps to the second of the pair: for example 20 and 30
                    // both give 30, and 80 gives 90. Any code outside the pairs, such as 0, gives
                    // 0.
                    sourceCode = if (i == 60 || i == 70) {
                        70
                    } else if (i == 20 || i == 30) {
                        30
                    } else if (i == 40 || i == 50) {
                        50
                    } else if (i == 120 || i == 130) {
                        130
                    } else if (i == 80 || i == 90) {
                        90
                    } else if (i == 100 || i == 110) {
                        110
                    } else {
                        0
                    }
                    progressView!!.visibility = View.VISIBLE
                    progressView!!.start()
                    // useSnack true means a failed load of the linked article shows the retry
                    // snackbar.
                    ArticleLoader.getInstance().load(articleId!!, issuer!!, articleUrl!!, false, CallbackEvent(callbackId, true))
                }
            }
        }
    }

    /**
     * Lets the listener side replace the awaited CallbackEvent id.
     */
    override fun setCallbackId(mCallbackId: Long) {
        callbackId = mCallbackId
    }

    /**
     * tagCallbackId is the current time plus the tag's hash, so each tap waits for its own result;
     * the TagCallbackEvent handler below then opens BestTagActivity.
     */
    override fun selectTag(tagItem: TagItem) {
        StringBuilder().append("selectTag :").append(tagItem)
        tagCallbackId = System.currentTimeMillis() + tagItem.hashCode().toLong()
        progressView?.visibility = View.VISIBLE
        progressView?.start()
        ArticleLoader.getInstance().sendEvent(TagCallbackEvent(tagCallbackId, tagItem))
    }

    /**
     * Records the article in ArticleStateStore with false before asking for it; the CallbackEvent
     * handler records it again with true once a saved body is found. The callbackId is the id's
     * hash, 0 for a null id, so the same article always gives the same id. useSnack decides
     * between the snackbar and the reload dialog on failure.
     */
    fun reloadArticleFromServer(useSnack: Boolean) {
        ArticleStateStore.getInstance().setState(articleId!!, issuer!!, articleUrl!!, 0, false, sourceCode)
        StringBuilder().append("try to load article with id:").append(articleId)
        callbackId = (articleId?.hashCode() ?: 0).toLong()
        ArticleLoader.getInstance().load(articleId!!, issuer!!, articleUrl!!, false,
                CallbackEvent(callbackId, useSnack))
    }

    /**
     * The retry action requests the article again with useSnack true, so a repeated failure shows
     * this snackbar again.
     */
    fun showLoadFailedSnackbar(id: String?, issuer: String?, url: String?) {
        Snackbar.make(recyclerView!!, R.string.fail_loading_article_snackbar_message, Snackbar.LENGTH_SHORT)
                .setAction(R.string.try_again) { view ->
                    retryLoadArticle(id, this, issuer, url, view)
                }.show()
    }

    /**
     * Shown when BaseStateLoadTask does not finish as loaded. Yes runs it again through
     * reloadAndFetch, and No finishes the activity.
     */
    fun showArticleNotFoundDialog() {
        val helper = ApiEngineHelper.getInstance()
        val theme = helper.getIntValue("settings_theme", 0)
        val resources = resources
        val style = if (theme == 1) DialogStyleIds.Base_AlertDialog_AppCompat else DialogStyleIds.Base_Theme_AppCompat_Light
        AlertDialog.Builder(ContextThemeWrapper(this, style))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(resources.getString(R.string.article_not_found))
                .setMessage(resources.getString(R.string.one_article_question))
                .setPositiveButton(resources.getString(R.string.yes_text)) { dialogInterface, i ->
                    reloadAndFetch(this, dialogInterface, i)
                }
                .setNegativeButton(resources.getString(R.string.no_text)) { dialogInterface, i ->
                    finishOnDecline(this, dialogInterface, i)
                }
                .show()
    }

    /**
     * A preloaded article whose sourceType is not 80, 120 or 130 posts SelectedNewsTab after 100
     * ms and finishes. In every other case SplashActivity is started with feed_id and the activity
     * finishes.
     */
    fun openFeed(pFeedId: String) {
        if (articleLoaded && sourceType != 80 && sourceType != 120 && sourceType != 130) {
            SelectedNewsTab(pFeedId).postDelayed(100)
            finish()
        } else {
            val starter = StarterActivity.StarterActivityBuilder(SplashActivity::class.java).addFlag(Intent.FLAG_ACTIVITY_NEW_TASK).addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).addStringExtra("feed_id", pFeedId).build()
            ReaderApp.getInstance().handler.post(starter)
            finish()
        }
    }

    /**
     * Results for other article ids are ignored. A toolbar result either shows a centred toast
     * when commenting is closed or opens CommentsActivity; any other result updates the comments
     * row in the list.
     */
    fun onEventMainThread(event: IncomingPopularCommentsResult) {
        if (event.articleId == articleId) {
            val commentingOpen = event.isCommentingOpen
            if (event.isFromToolbar) {
                if (!commentingOpen) {
                    Toast.makeText(this, resources.getString(R.string.comments_closed_text), Toast.LENGTH_LONG).apply {
                        setGravity(Gravity.CENTER, 0, 0)
                        show()
                    }
                    return
                }
                val startCommentsActivity = StarterActivity.StarterActivityBuilder(CommentsActivity::class.java)
                        .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addStringExtra("ArticleId", articleId)
                        .addStringExtra("Issuer", issuer)
                        .build()
                ReaderApp.getInstance().handler.post(startCommentsActivity)
                AnalyticsEvent.AnalyticsEventBuilder()
                        .setId(articleId!!)
                        .setCategory("Comments")
                        .build().let {
                            AnalyticsTracker.getInstance().track(ReaderApp.getInstance(),
                                    "ScreenView",
                                    it)
                        }
            } else {
                // Searches backwards from the last adapter row and stops at the first
                // CommentsBodyItem, so only the last comments row is updated. For example, with
                // five rows and comments at index 4, the first check finds it. An empty adapter
                // returns at once.
                val hasComments = event.comments != null && event.comments.size > 0
                val articleItems = (0 until adapter!!.itemCount).map { adapter!!.getItem(it) }
                var i = articleItems.size - 1
                if (i < 0) {
                    return
                }
                while (true) {
                    val i2 = i - 1
                    if (articleItems[i] is CommentsBodyItem) {
                        // With commenting closed and no comments the row is left as it is. The
                        // holder is updated only when that position is currently bound, since
                        // findViewHolderForAdapterPosition gives null for rows not laid out.
                        if (!commentingOpen && !hasComments) {
                            return
                        }
                        val holder = recyclerView!!.findViewHolderForAdapterPosition(i)
                        if (holder != null && holder.javaClass == ArticleCommentsItemHolder::class.java) {
                            (holder as ArticleCommentsItemHolder).setData(event.articleId, articleTitle, commentingOpen, event.comments)
                        }
                        return
                    }
                    if (i2 >= 0) {
                        i = i2
                    } else {
                        return
                    }
                }
            }
        }
    }

    /**
     * Needs a non-null article and body. Unlike CallbackEvent, it is not checked against any id,
     * so any such event replaces articleId and the list, marks the article as opened and scrolls.
     */
    fun onEventMainThread(fullArticleEvent: FullArticleEvent) {
        if (fullArticleEvent.article != null && fullArticleEvent.article.body != null) {
            articleId = fullArticleEvent.article.id
            if (!TextUtils.isEmpty(articleId)) {
                val builder = AnalyticsEvent.AnalyticsEventBuilder()
                builder.setId(articleId!!)
                builder.setArticleType(fullArticleEvent.article.type)
                builder.setCategory("Article")
                AnalyticsTracker.getInstance().track(ReaderApp.getInstance(), "ScreenView", builder.build())
            }
            if (!TextUtils.isEmpty(articleId)) {
                ApiEngineHelper.getInstance().setArticleAsOpened(baseContext, articleId!!)
            }
            adapter!!.setData(fullArticleEvent.article.body)
            adapter!!.notifyDataSetChanged()

            scheduleScroll()
        }
    }

    /**
     * Clears the favourite guard and hides progress; a non-empty message is shown as a toast, and
     * the menu is built again.
     */
    fun onEventMainThread(event: FavoriteOperationFinishedEvent) {
        progressView!!.stop()
        progressView!!.visibility = View.GONE
        favoriteInProgress = false
        if (!TextUtils.isEmpty(event.message)) {
            Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show()
        }
        invalidateOptionsMenu()
    }

    /**
     * Ends the progress started by LikeDislikeOperationStartedEvent and shows any non-empty
     * message.
     */
    fun onEventMainThread(event: LikeDislikeOperationFinishedEvent) {
        progressView!!.stop()
        progressView!!.visibility = View.GONE
        if (!TextUtils.isEmpty(event.message)) {
            Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Progress is shown only while the activity is resumed.
     */
    fun onEventMainThread(event: LikeDislikeOperationStartedEvent?) {
        if (isResumedState) {
            progressView!!.visibility = View.VISIBLE
            progressView!!.start()
        }
    }

    /**
     * Only the event equal to stateEvent is handled, and progress is stopped first. STATUS_LOADED
     * refreshes the toolbar and runs loadOnCreate; any other status shows the not-found dialog.
     */
    fun onEventMainThread(event: BaseStateEvent) {
        if (stateEvent == null) {
            return
        }
        if (stateEvent == event) {
            progressView!!.stop()
            progressView!!.visibility = View.GONE
            if (stateEvent!!.statusCode == BaseStateLoadTask.STATUS_LOADED) {
                toolbarHelper!!.onLoaded()
                toolbarHelper!!.onRefreshed()
                loadOnCreate()
                return
            }
            showArticleNotFoundDialog()
        }
    }

    fun onEventMainThread(pCallbackEvent: CallbackEvent) {
        StringBuilder().append("CallbackEvent, id:").append(pCallbackEvent.getEventId()).append(", errCode:").append(pCallbackEvent.getErrorCode()).append(", errMess:").append(pCallbackEvent.getErrorDescription())
        StringBuilder().append("actual Callback id:").append(callbackId)
        // Only the result of the latest request, the one with the current callbackId, is handled.
        // Code 300 just hides progress.
        if (pCallbackEvent.getEventId() == callbackId) {
            progressView!!.stop()
            progressView!!.visibility = View.GONE
            if (pCallbackEvent.errorCode == 300) {
                return
            }
            // The event's id, issuer and url replace the current ones only when all three are
            // non-empty, so a partial result keeps the previous article.
            if (!(TextUtils.isEmpty(pCallbackEvent.articleId) || TextUtils.isEmpty(pCallbackEvent.issuer) || TextUtils.isEmpty(pCallbackEvent.articleUrl))) {
                articleId = pCallbackEvent.articleId
                issuer = pCallbackEvent.issuer
                articleUrl = pCallbackEvent.articleUrl
            }
            // Codes 200 and 2 open the url in a browser when id, issuer and url are known; if
            // startBrowserIntent returns false, the reload dialog is shown.
            if (pCallbackEvent.errorCode == 200 || pCallbackEvent.errorCode == 2) {
                if (TextUtils.isEmpty(articleId) || TextUtils.isEmpty(issuer) || TextUtils.isEmpty(articleUrl)) {
                    return
                }
                val result = IntentHelper.startBrowserIntent(this, articleUrl!!)
                if (!result) {
                    showReloadDialog(articleId!!, issuer!!, articleUrl!!)
                }
            } else if (pCallbackEvent.errorCode != 0 || TextUtils.isEmpty(articleId) || TextUtils.isEmpty(issuer)) {
                // Any other non-zero code, or a missing id or issuer, gives the snackbar when
                // useSnack is set and the dialog otherwise, and nothing at all when the id or
                // issuer is empty.
                if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(issuer)) {
                    if (pCallbackEvent.isUseSnack) {
                        showLoadFailedSnackbar(articleId, issuer, articleUrl)
                    } else {
                        showReloadDialog(articleId!!, issuer!!, articleUrl!!)
                    }
                }
            } else {
                // Code 0 with both id and issuer known: the article is read from saved data. A
                // missing item, a null body or an empty body shows the reload dialog.
                val dataItem = ApiEngineHelper.getInstance().getArticle(ReaderApp.getInstance(), issuer!!, articleId!!)
                StringBuilder().append("article for id:").append(articleId).append(" is ").append(dataItem)
                if ((dataItem == null || dataItem.body == null) || (dataItem == null || dataItem.body == null || dataItem.body.isEmpty())) {
                    showReloadDialog(articleId!!, issuer!!, articleUrl!!)
                    return
                }
                // On success the state is recorded as true, a ScreenView is tracked, the article
                // is marked as opened, postAria receives it, the rows are replaced, the list
                // scrolls and the menu is built again.
                ArticleStateStore.getInstance().setState(articleId!!, issuer!!, articleUrl!!, 0, true, sourceCode)
                if (!TextUtils.isEmpty(articleId)) {
                    val builder = AnalyticsEvent.AnalyticsEventBuilder()
                    builder.setArticleType(dataItem.type)
                    builder.setId(articleId!!)
                    builder.setCategory("Article")
                    AnalyticsTracker.getInstance().track(ReaderApp.getInstance(),
                            "ScreenView",
                            builder.build())
                }
                if (!TextUtils.isEmpty(dataItem.id)) {
                    ApiEngineHelper.getInstance().setArticleAsOpened(baseContext, dataItem.id)
                }
                postAria(dataItem)
                adapter!!.setData(dataItem.body)
                adapter!!.notifyDataSetChanged()
                scheduleScroll()
                invalidateOptionsMenu()
                if (!TextUtils.isEmpty(articleId)) {
                    ApiEngineHelper.getInstance().setArticleAsOpened(baseContext, articleId!!)
                }
            }
        }
    }

    /**
     * Acts only while resumed, reusing one dialog. Each event is passed to the dialog first; a
     * dialog already showing gets onDismissed, and a hidden one is shown.
     */
    fun onEventMainThread(event: IncisionDataExpandEvent?) {
        if (isResumedState) {
            if (incisionDialog == null) {
                incisionDialog = IncisionExpandDialog(this, StyleIds.IncisionBottomSheetDialogTheme)
            }
            incisionDialog!!.onExpandEvent(event)

            if (incisionDialog!!.isShowing) {
                incisionDialog!!.onDismissed()
            } else {
                incisionDialog!!.show()
            }
        }
    }

    fun onEventMainThread(pTagCallbackEvent: TagCallbackEvent) {
        StringBuilder().append("CallbackEvent, id:").append(pTagCallbackEvent.getEventId()).append(", errCode:").append(pTagCallbackEvent.getErrorCode()).append(", errMess:").append(pTagCallbackEvent.getErrorDescription())
        StringBuilder().append("current TagCallback id:").append(tagCallbackId)
        // Only the result of the latest tag tap is handled. Codes 200, 2 and 300 just hide
        // progress; any other code opens BestTagActivity with the tag and its feed, and the feed
        // must be non-null.
        if (pTagCallbackEvent.getEventId() == tagCallbackId) {
            progressView!!.stop()
            progressView!!.visibility = View.GONE
            if (pTagCallbackEvent.getErrorCode() == 200 || pTagCallbackEvent.getErrorCode() == 2) {
                return
            }
            if (pTagCallbackEvent.getErrorCode() == 300) {
                return
            }
            val start = StarterActivity.StarterActivityBuilder(BestTagActivity::class.java)
                    .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addSerializableExtra("tagItem", pTagCallbackEvent.getTagItem())
                    .addSerializableExtra("tagFeed", pTagCallbackEvent.getTagFeed()!!)
                    .build()
            ReaderApp.getInstance().handler.post(start)
        }
    }

    /**
     * Helpers that take the activity as an argument; the dialog buttons, the snackbar action, the
     * menu thread and back navigation call them.
     */
    companion object {

        val TAG = ArticleActivity::class.java.simpleName


        /**
         * Plain accessors that read or set one field, or forward one call, for the given activity.
         */
        fun getArticleId(activity: ArticleActivity): String? {
            return activity.articleId
        }

        fun getSourceType(activity: ArticleActivity): Int {
            return activity.sourceType
        }

        fun scrollAfterLoad(activity: ArticleActivity) {
            activity.scheduleScroll()
        }

        fun getAdapter(activity: ArticleActivity): ArticleAdapter? {
            return activity.adapter
        }

        fun setCallbackId(activity: ArticleActivity, id: Long) {
            activity.callbackId = id
        }

        fun showReloadDialogFor(activity: ArticleActivity, id: String, issuer: String, url: String) {
            activity.showReloadDialog(id, issuer, url)
        }

        /**
         * Shows an article without a new request when a body is available. Back navigation calls
         * it for cached entries.
         */
        fun loadArticleTask(thisActivity: ArticleActivity) {
            // With sourceType 80, the article from the launching intent is shown when its body is
            // non-empty, and the state is recorded as true.
            if (80 == thisActivity.sourceType) {
                val full = thisActivity.article
                if (full != null) {
                    if (full.body != null) {
                        val body = full.body
                        if (!body.isEmpty()) {
                            val tk = ArticleStateStore.getInstance()

                            tk.setState(thisActivity.articleId!!, thisActivity.issuer!!, thisActivity.articleUrl!!, 0, true, thisActivity.sourceCode)
                            if (!TextUtils.isEmpty(thisActivity.articleId)) {
                                val builder = AnalyticsEvent.AnalyticsEventBuilder()
                                builder.setId(thisActivity.articleId!!)
                                builder.setArticleType(full.getType())
                                builder.setCategory("Article")
                                AnalyticsTracker.getInstance().track(ReaderApp.getInstance(), "ScreenView", builder.build())
                            }
                            thisActivity.adapter!!.setData(thisActivity.article!!.getBody())
                            thisActivity.adapter!!.notifyDataSetChanged()
                            scrollAfterLoad(thisActivity)
                            return
                        }
                    }
                }
                // With no usable intent article, the state is recorded as false and the article is
                // requested again. The callbackId is the id's hash, as in reloadArticleFromServer,
                // so the CallbackEvent handler accepts the result, and a failure shows the
                // snackbar.
                val tk = ArticleStateStore.getInstance()

                tk.setState(thisActivity.articleId!!, thisActivity.issuer!!, thisActivity.articleUrl!!, 0, false, thisActivity.sourceCode)
                thisActivity.callbackId = thisActivity.articleId.hashCode().toLong()
                ArticleLoader.getInstance().load(thisActivity.articleId!!, thisActivity.issuer!!, thisActivity.articleUrl!!, false, CallbackEvent(thisActivity.callbackId, true))
            } else {
                // For other origins the saved article is read; a non-empty body is shown and
                // passed to postAria, and the menu is built again.
                val dataItem = ApiEngineHelper.getInstance().getArticle(ReaderApp.getInstance(), thisActivity.issuer!!, thisActivity.articleId!!)
                StringBuilder().append("article for id:").append(thisActivity.articleId).append(" is ").append(dataItem)
                if (dataItem != null && dataItem.body != null) {
                    val body = dataItem.body
                    if (!body.isEmpty()) {
                        val tk = ArticleStateStore.getInstance()

                        tk.setState(thisActivity.articleId!!, thisActivity.issuer!!, thisActivity.articleUrl!!, 0, true, thisActivity.sourceCode)
                        if (!TextUtils.isEmpty(thisActivity.articleId)) {
                            val builder = AnalyticsEvent.AnalyticsEventBuilder()
                            builder.setId(thisActivity.articleId!!)
                            builder.setArticleType(dataItem.getType())
                            builder.setCategory("Article")
                            AnalyticsTracker.getInstance().track(ReaderApp.getInstance(), "ScreenView", builder.build())
                        }
                        thisActivity.postAria(dataItem)

                        thisActivity.adapter!!.setData(dataItem.body)
                        thisActivity.adapter!!.notifyDataSetChanged()
                        scrollAfterLoad(thisActivity)
                        thisActivity.invalidateOptionsMenu()
                        return
                    }
                }
                // A missing or empty saved body records false and asks the user through the reload
                // dialog.
                val tk = ArticleStateStore.getInstance()

                tk.setState(thisActivity.articleId!!, thisActivity.issuer!!, thisActivity.articleUrl!!, 0, false, thisActivity.sourceCode)
                showReloadDialogFor(thisActivity, thisActivity.articleId!!, thisActivity.issuer!!, thisActivity.articleUrl!!)
            }
        }

        /**
         * Scroll to last read item
         */
        fun scrollToSavedPosition(thisActivity: ArticleActivity) {
            // The saved row is used once: for example, a restored 7 scrolls to row 7 and resets
            // the field, and every later call scrolls to row 0.
            if (thisActivity.scrollPosition != -1) {
                thisActivity.recyclerView?.scrollToPosition(thisActivity.scrollPosition)
                thisActivity.scrollPosition = -1
            } else {
                thisActivity.recyclerView?.scrollToPosition(0)
            }
        }

        /** Answers the comments menu from the saved article: the screen opens the comments if they are open. */
        fun openCommentsTask(thisActivity: ArticleActivity) {
            val issuer = thisActivity.issuer
            val full = ApiEngineHelper.getInstance().getArticle(ReaderApp.getInstance(), issuer!!, thisActivity.articleId!!)
            // Commenting counts as open unless the saved article says false; a missing article or
            // a null flag gives true.
            IncomingPopularCommentsResult(thisActivity.articleId, full?.isCommentingEnabled != false, true, null).post()
        }

        /**
         * Any No answer finishes the activity; the dialog and button arguments are not used.
         */
        fun onReloadDeclined(thisActivity: ArticleActivity, di: DialogInterface, i: Int) {
            thisActivity.finish()

        }

        /**
         * Uses the same hash-based callbackId as reloadArticleFromServer, so the CallbackEvent
         * handler matches the retry.
         */
        fun retryLoadArticle(id: String?, thisActivity: ArticleActivity, issuer: String?, url: String?, view: View) {
            StringBuilder().append("try to load article with id:").append(id)
            thisActivity.callbackId = (id?.hashCode() ?: 0).toLong()
            ArticleLoader.getInstance().load(id!!, issuer!!, url!!, false, CallbackEvent(thisActivity.callbackId, true))
        }

        private fun reloadArticle(pIdLoading: String, thisActivity: ArticleActivity, pIssuerLoading: String, pUrlLoading: String, di: DialogInterface, i: Int) {

            // An empty id starts nothing, and the dialog just closes. This request's CallbackEvent
            // is built without the snackbar flag.
            if (!TextUtils.isEmpty(pIdLoading)) {
                StringBuilder().append("try to load article with id:").append(pIdLoading)
                thisActivity.callbackId = pIdLoading.hashCode().toLong()
                ArticleLoader.getInstance().load(pIdLoading, pIssuerLoading, pUrlLoading, false, CallbackEvent(thisActivity.callbackId))
            }
        }

        fun reloadAndFetch(thisActivity: ArticleActivity, di: DialogInterface, i: Int) {
            thisActivity.progressView!!.visibility = View.VISIBLE
            thisActivity.progressView!!.start()
            // The existing stateEvent is reused when present, so the BaseStateEvent handler's
            // equality check still matches the new task's result.
            if (thisActivity.stateEvent == null) {
                thisActivity.stateEvent = BaseStateEvent()
            }
            BaseStateLoadTask(thisActivity.stateEvent).executeOnThreadCustomExecutor(BaseStateLoadTask::class.java.simpleName, null)
        }

        /**
         * Any No answer finishes the activity; the dialog and button arguments are not used.
         */
        fun finishOnDecline(thisActivity: ArticleActivity, di: DialogInterface, i: Int) {
            thisActivity.finish()

        }
    }
}

/*
 * Shows one article as a list of body items in a RecyclerView, loads it and reacts to load results
 * and user actions delivered on the main thread through the greenrobot EventBus. onViewCreated
 * reads the article identity from the arguments, registers for events and builds the
 * ArticleAdapter, then either loads the article at once (logged in) or first runs
 * BaseStateLoadTask and loads only after its matching BaseStateEvent arrives. Each load is tagged
 * with an id kept in mCallbackId, and only the CallbackEvent carrying that same id is acted on, so
 * starting a newer load (linked article, retry) makes answers to older ones fall through.
 * ArticleId, ArticleIssuer and ArticleUrl are shared state that selected() and incoming
 * CallbackEvents overwrite, and later retries read them as they stand at that moment. Tag taps
 * follow the same pattern with mTagCallbackId and TagCallbackEvent.
 */
package ru.belrolia.reader5.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.AnalyticsEvent
import com.AnalyticsTracker2
import com.ArticleActivityCallback
import com.ArticleBestBinding
import com.ArticleLoadRunnable
import com.ArticleLoader
import com.ArticleStateStore
import com.AriaSendThread
import com.AuthHelper
import com.BaseCommentsFragment
import com.BaseStateLoadTask
import de.greenrobot.event.EventBus
import com.LinkedArticleListener
import com.ResourceIds
import com.TagSelectListener
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.android.material.snackbar.Snackbar
import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity
import ru.belrolia.radioSp21.views.ProgressViewBest
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.reader4.event.BaseStateEvent
import ru.belrolia.reader4.event.CallbackEvent
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent
import ru.belrolia.reader4.event.FullArticleEvent
import ru.belrolia.reader4.event.IncisionDataExpandEvent
import ru.belrolia.reader4.event.IncomingPopularCommentsResultInosmi
import ru.belrolia.reader4.event.TagCallbackEvent
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationFinishedEvent
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationStartedEvent
import ru.belrolia.reader4.event.settings.DoResetStyle
import ru.belrolia.reader5.activity.BestTagActivity
import ru.belrolia.reader5.adapter.ArticleAdapter
import ru.belrolia.reader5.data.aria.AriaModel
import ru.belrolia.reader5.dialog.IncisionExpandedBottomSheetDialog
import ru.belrolia.reader5.holder.article.ArticleCommentsItemHolder
import ru.belrolia.reader5.util.IntentHelper
import ru.belrolia.reader5.util.ScreenDeepViewListener
import ru.belrolia.reader5.util.TagItemExtention

class FragmentOneArticle : BaseCommentsFragment(), TagSelectListener, LinkedArticleListener {

	/**
	 * Filled from the "ArticleId", "Issuer", "Url" and "Title" arguments, then replaced when a
	 * linked article is chosen or a matching CallbackEvent carries a full id, issuer and url;
	 * several load paths use !! on these, so they must be non-null whenever a load starts.
	 */
	var ArticleId: String? = null
	var ArticleIssuer: String? = null
	var ArticleTitle: String? = null
	var ArticleUrl: String? = null
	/**
	 * Id of the load whose CallbackEvent this fragment will handle; set from ArticleId.hashCode()
	 * for plain loads, from hashCode plus the current time for linked articles, and from outside
	 * through setCallbackId or the activity callback.
	 */
	private var mCallbackId = 0L
	private var mTagCallbackId = 0L
	/**
	 * Set to 80 for widget opens, 120 when "article_parent_source" is 60, else 0; selected() moves
	 * it to the paired odd step, and it is passed to ArticleStateStore and ArticleLoadRunnable.
	 */
	private var mArticleState: Int = 0
	private var mArticleActivityCallback: ArticleActivityCallback? = null
	private var mIncomingArticle: ArticleFull? = null
	private var mIncisionExpandedBottomSheetDialog: IncisionExpandedBottomSheetDialog? = null
    /**
     * The exact event object handed to BaseStateLoadTask; the BaseStateEvent handler compares
     * against it, so events for other tasks are ignored.
     */
    private var mFinishedLoadingHsEvent: BaseStateEvent? = null
    private var mListAdapter: ArticleAdapter? = null
    var lockFirstTime: Boolean = true

	private lateinit var binding: ArticleBestBinding

	/**
	 * From the "isArticleLoaded" argument; when true the already delivered mIncomingArticle is
	 * shown through a delayed ArticleLoadRunnable instead of a fresh load.
	 */
	private var mIsLoaded = false
	private var mActivityCreatedFrom = 0
	private var mIsFavOpsGoOn: Boolean = false

	/**
	 * Built at most once, on the first loadOnCreate that goes through ArticleLoadRunnable; the
	 * runnable reports back through it to set the callback id, fill the adapter, show the reload
	 * screen or ask where the screen was opened from.
	 */
	private fun createArticleActivityCallbackIfNeed() {
		if (mArticleActivityCallback != null) {
			return
		}
		mArticleActivityCallback = object : ArticleActivityCallback{
			override fun onSetCallbackId(l: Long) {
				mCallbackId = l
			}

			override fun onSetAdapterData(
				pDataList: ArrayList<IBodyItem>,
				articleType: String
			) {
				///analitics
				if (!TextUtils.isEmpty(ArticleId)) {
					val builder = AnalyticsEvent.Builder()
                    builder.setId(ArticleId!!)
                    builder.setCategory("Article")
					val tracker = AnalyticsTracker2.getInstance()
					tracker.track(ReaderApp.getInstance(), "ScreenView", builder.build())
				}

                // The progress view is hidden 200 ms after the data is set. Nothing is hidden if
                // the view is already gone by then.
                ReaderApp.getInstance().handler.postDelayed({ view?.findViewById<ProgressViewBest>(ResourceIds.loadingProgressView)?.hide() }, 200)

				// The adapter is null after onDestroyView, so data arriving after the view is gone
				// is dropped while the favorites menu is still refreshed.
				if (mListAdapter != null) {
					mListAdapter!!.setScreenDeepEventListener(ScreenDeepViewListener(ArticleId))
					mListAdapter!!.articleType = articleType
					mListAdapter!!.setData(pDataList)
				}

				refreshFavoriteStatus()
			}

			override fun onShowReloadDialog(
				pIdLoading: String,
				pIssuerLoading: String,
				pUrlLoading: String
			) {
				showReloadDialog(pIdLoading, pIssuerLoading, pUrlLoading)
			}

			override fun onGetActivityCreatedFrom(): Int {
				return mActivityCreatedFrom
			}
		}
	}

	/**
	 * Called from onStop and before a new sheet is shown, so at most one incision sheet is held
	 * and the reference is cleared even when none was open.
	 */
	private fun dismissIncisionDlg() {
		if (mIncisionExpandedBottomSheetDialog != null) {
			mIncisionExpandedBottomSheetDialog!!.dismiss()
		}
		mIncisionExpandedBottomSheetDialog = null
	}

	/**
	 * Does nothing unless both id and issuer are non-empty; ArticleUrl must also be non-null on
	 * either branch because it is passed with !!.
	 */
	private fun loadOnCreate() {
		if (!TextUtils.isEmpty(ArticleId) && !TextUtils.isEmpty(ArticleIssuer)) {
			if (mIsLoaded) {
				createArticleActivityCallbackIfNeed()

				val loadRunnable: ArticleLoadRunnable = ArticleLoadRunnable(mIncomingArticle,
					ArticleId!!,
					ArticleIssuer!!,
					ArticleUrl!!,
					mArticleState,
					mArticleActivityCallback)

				// The prepared article is handed over 1000 ms later on the app handler rather than
				// at once.
				ReaderApp.getInstance().handler.postDelayed(loadRunnable, 1000)
			} else {
				// No preloaded article, so start a real load and clear any old content when it
				// arrives.
				showOneArticle(true)
			}
		}
	}

	/**
	 * Tracks a "WidgetArticleOpen" event; the id is set only when known, so the event is still
	 * sent without it.
	 */
	private fun onOpenFromWidgetAnalEvent() {
		val builder = AnalyticsEvent.Builder()

		if(ArticleId!=null){
			builder.setId(ArticleId!!)
		}

		val tracker = AnalyticsTracker2.getInstance()
		tracker.track(ReaderApp.getInstance(), "WidgetArticleOpen", builder.build())
	}

	/**
	 * Records the article in ArticleStateStore with a false flag and 0 before loading, then tags
	 * the load with ArticleId.hashCode(), so loading the same id twice reuses the same callback
	 * id.
	 */
	private fun showOneArticle(pClearOld: Boolean) {
		ArticleStateStore.getInstance().setState(ArticleId!!, ArticleIssuer!!, ArticleUrl!!, 0L, false, mArticleState)

        StringBuilder().append("try to load article with id:").append(ArticleId!!)
        mCallbackId = ArticleId!!.hashCode().toLong()
        ArticleLoader.getInstance().load(ArticleId!!, ArticleIssuer!!, ArticleUrl!!, false, CallbackEvent(mCallbackId, pClearOld))
	}

	/**
	 * Replaces the progress spinner with the reload view; a tap hides it, shows progress and
	 * reloads using the fragment's ArticleId, ArticleIssuer and ArticleUrl as they are at tap
	 * time, doing nothing if the id has become empty.
	 */
	private fun showReloadDialog(pIdLoading: String, pIssuerLoading: String, pUrlLoading: String) {
		binding.reloadArticleView?.visibility = View.VISIBLE
        val loadingProgressView = requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView)
        loadingProgressView.hide()

		val onClickListener: View.OnClickListener? = View.OnClickListener {
			binding.reloadArticleView?.visibility = View.GONE
            loadingProgressView.show()

            if (!ArticleId.isNullOrEmpty()) {
                StringBuilder().append("try to load article with id:").append(ArticleId)
                mCallbackId = ArticleId.hashCode().toLong()
                ArticleLoader.getInstance().load(ArticleId!!, ArticleIssuer!!, ArticleUrl!!, false, CallbackEvent(mCallbackId))
            }
		}

		// The same listener is set on the retry control and on the whole view, so tapping either
		// retries.
		binding.reloadArticleView?.setTryReloadClickListener(onClickListener)
		binding.reloadArticleView?.setOnClickListener(onClickListener)
	}

	/**
	 * Retry screen for a failed base state load; a tap reruns BaseStateLoadTask with the same
	 * mFinishedLoadingHsEvent object, so the BaseStateEvent handler still recognises the answer
	 * and continues to loadOnCreate.
	 */
	private fun showReloadHsDialog() {
		binding.reloadArticleView?.visibility = View.VISIBLE
		val loadingProgressView = requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView)
		loadingProgressView.hide()

		val onClickListener: View.OnClickListener? = object : View.OnClickListener{
			override fun onClick(v: View?) {
				binding.reloadArticleView?.visibility = View.GONE
				loadingProgressView.show()

				if (mFinishedLoadingHsEvent == null) {
					mFinishedLoadingHsEvent = BaseStateEvent()
				}
				BaseStateLoadTask(mFinishedLoadingHsEvent).executeOnThreadCustomExecutor(BaseStateLoadTask::class.java.simpleName, null)
			}
		}

		binding.reloadArticleView?.setTryReloadClickListener(onClickListener)
		binding.reloadArticleView?.setOnClickListener(onClickListener)
	}

	/**
	 * Short snackbar with a retry action that reloads the given article and clears old content;
	 * the issuer and url passed in must be non-null or the action throws when tapped.
	 */
	private fun showReloadSnack(pIdLoading: String?, pIssuerLoading: String?, pUrlLoading: String?) {
		Snackbar.make(
			binding.articleBestList,
			R.string.fail_loading_article_snackbar_message,
			Snackbar.LENGTH_SHORT
		).setAction(
			R.string.try_again,
		) {
			StringBuilder().append("try to load article with id:").append(pIdLoading!!)
			mCallbackId = pIdLoading.hashCode().toLong()
			ArticleLoader.getInstance().load(
				pIdLoading,
				pIssuerLoading!!,
				pUrlLoading!!,
				false,
				CallbackEvent(mCallbackId, true)
			)
		}.show()
	}

	override val defaultViewModelCreationExtras: CreationExtras
		get() = super.defaultViewModelCreationExtras

    /**
     * The binding is inflated without a parent, and the rest of the fragment reads views through
     * it and through requireView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)

		binding = ArticleBestBinding.inflate(inflater)
		return binding.root
    }

	override fun onDestroy() {
        StringBuilder().append("onDestroy():").append(this)
		super.onDestroy()
	}

	/**
	 * Unregisters before the view is destroyed so later events never reach handlers that call
	 * requireView or the adapter; the adapter is closed and dropped, which makes delayed callbacks
	 * skip it.
	 */
	override fun onDestroyView() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}

		if (mListAdapter != null) {
			mListAdapter!!.close()
		}
		mListAdapter = null

		super.onDestroyView()
	}

	override fun onDetach() {
		super.onDetach()
	}

	fun onEventMainThread(pDoResetStyle: DoResetStyle) {
	}

	/**
	 * Opened article and pending values are committed to ApiEngineHelper each time the fragment
	 * pauses, before the base class pauses.
	 */
	override fun onPause() {
		ApiEngineHelper.getInstance().commitDutyValues()
		ApiEngineHelper.getInstance().commitOpenedArticle(ReaderApp.getInstance())

		super.onPause()
	}
	
	override fun onResume() {
		super.onResume()
		setupScheme()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
	}

	/**
	 * An incision sheet does not outlive the visible fragment.
	 */
	override fun onStop() {
		super.onStop()

		dismissIncisionDlg()
	}

	/**
	 * Progress is shown at once and hidden by whichever result handler finishes the first load.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		var loadingProgressView = view.findViewById<ProgressViewBest>(ResourceIds.loadingProgressView)
        loadingProgressView.show()

		if (arguments != null) {
			ArticleId = requireArguments().getString("ArticleId")
			ArticleIssuer = requireArguments().getString("Issuer")
			ArticleUrl = requireArguments().getString("Url")
			mIsLoaded = requireArguments().getBoolean("isArticleLoaded", false)
			ArticleTitle = requireArguments().getString("Title")
			val fromWidget = requireArguments().getBoolean("isFromWidget", false)
			// Widget opens set both state and origin to 80; a parent source of 60 sets them to
			// 120; every other case resets both to 0.
			if (fromWidget) {
				onOpenFromWidgetAnalEvent()
				mArticleState = 80
				mActivityCreatedFrom = mArticleState
			} else {
				val parentMarkerFrom = requireArguments().getInt("article_parent_source", 0)
				if (parentMarkerFrom == 60) {
					mArticleState = 120
					mActivityCreatedFrom = mArticleState
				} else {
					mArticleState = 0
					mActivityCreatedFrom = 0
				}
			}

			// Reads the serialized article for widget opens that are already loaded, and for
			// parent source 60; the extra must be present there because the non-null cast throws
			// on null.
			if (80 == mActivityCreatedFrom && mIsLoaded || requireArguments().getInt("article_parent_source", 0) == 60) {
				mIncomingArticle = requireArguments().getSerializable("fullOneArticle") as ArticleFull
			}
		}

		// Guarded so a view recreated without onDestroyView running does not register twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this)
		}

		binding.articleBestList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
		binding.articleBestList.setHasFixedSize(true)

		mListAdapter = ArticleAdapter(this)
		binding.articleBestList.adapter = mListAdapter
		binding.articleBestList.isNestedScrollingEnabled = true
		binding.articleBestList.setWillNotDraw(false)

		// Logged-in users load at once; otherwise the base state is loaded first.
		if (AuthHelper.isLoggedIn()) {
			loadOnCreate()
		} else {
            loadingProgressView.show()
			// load the base state first; the article is loaded once it arrives
			mFinishedLoadingHsEvent = BaseStateEvent()
			BaseStateLoadTask(mFinishedLoadingHsEvent).executeOnThreadCustomExecutor(BaseStateLoadTask::class.java.simpleName, null)
		}

		refreshFavoriteStatus()
	}

	/**
	 * Only the InosmiArticlesActivity host has a favorites menu to update; any other host is left
	 * alone.
	 */
	fun refreshFavoriteStatus() {
		if (this.activity is InosmiArticlesActivity)  {
			(this.activity as InosmiArticlesActivity).showFavoritesMenuStatus()
		}
	}

	/**
	 * Adding the current time to the tag hash gives each tap its own id, so tapping the same tag
	 * twice handles only the latest TagCallbackEvent.
	 */
	override fun selectTag(tagItem: TagItem) {
		StringBuilder().append("selectTag :").append(tagItem)
		mTagCallbackId = (tagItem.hashCode() + System.currentTimeMillis())
		var loadingProgressView = requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView)
		loadingProgressView.show()
		// An aria model, if the tag has one, is sent on its own thread before the tag request is
		// posted.
		val ariaModel = TagItemExtention.getAriaModel(tagItem)
		if (ariaModel != null) {
			AriaSendThread(ariaModel).start()
		}
		ArticleLoader.getInstance().sendEvent(TagCallbackEvent(mTagCallbackId, tagItem))
	}

	/**
	 * Opens the linked article in this same fragment; nothing happens unless id, issuer and url
	 * are all non-empty.
	 */
	override fun selected(pData: LinkedArticleItem) {
		StringBuilder().append("selected id:").append(pData.linkedArticleId).append(" issuer:").append(pData.linkedArticleIssuer)

		// load the linked article in this fragment
		if (!TextUtils.isEmpty(pData.linkedArticleId) && !TextUtils.isEmpty(pData.linkedArticleIssuer) && !TextUtils.isEmpty(pData.url)) {
			ArticleId = pData.linkedArticleId
			ArticleIssuer = pData.linkedArticleIssuer
			ArticleUrl = pData.url
			ArticleTitle = pData.linkedArticleTitle
			// The time is added so reopening the same linked article gets a fresh id, unlike
			// showOneArticle which reuses the plain hash.
			mCallbackId = (pData.linkedArticleId!!.hashCode() + System.currentTimeMillis())

			// Each origin pair maps to its odd member, so one or more linked hops keep the origin;
			// for example 80 becomes 90 and stays 90, while any unlisted state such as 0 gives 0.
			mArticleState = when (mArticleState) {
				60, 70 -> 70
				20, 30 -> 30
				40, 50 -> 50
				120, 130 -> 130
				80, 90 -> 90
				100, 110 -> 110
				else -> 0
			}
			var loadingProgressView = requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView)
			loadingProgressView.show()

			ArticleLoader.getInstance().load(ArticleId!!, ArticleIssuer!!, ArticleUrl!!, false, CallbackEvent(mCallbackId, true))
		}
	}

	/**
	 * Lets outside code switch which CallbackEvent this fragment answers.
	 */
	override fun setCallbackId(mCallbackId: Long) {
		this.mCallbackId = mCallbackId
	}

	/**
	 * No callback id is compared here, so any FullArticleEvent with a body replaces the list; the
	 * adapter must exist, which holds while the fragment is registered between onViewCreated and
	 * onDestroyView.
	 */
	fun onEventMainThread(fullArticleEvent: FullArticleEvent) {
			if (fullArticleEvent.article != null && (fullArticleEvent.article as ArticleFull).body != null) {
				if (!TextUtils.isEmpty(ArticleId)) {
					val builder: AnalyticsEvent.Builder = AnalyticsEvent.Builder()
                    builder.setId(ArticleId!!)
					builder.setArticleType((fullArticleEvent.article as ArticleFull).type)
                    builder.setCategory("Article")
					val tracker: AnalyticsTracker2 = AnalyticsTracker2.getInstance()
					tracker.track(ReaderApp.getInstance(), "ScreenView", builder.build())
				}

				mListAdapter!!.setScreenDeepEventListener(ScreenDeepViewListener(ArticleId))
				mListAdapter!!.setData((fullArticleEvent.article as ArticleFull).body!!)
				refreshFavoriteStatus()
			}
	}

	/**
	 * The top comments the comments row asked for go to that row; it drops those of another article.
	 */
	fun onEventMainThread(event: IncomingPopularCommentsResultInosmi) {
		// Stops when there is no adapter or no comments row; the holder is found only if that row
		// is currently bound on screen.
		val position = mListAdapter?.getPopularCommentPosition() ?: return
		val holder = binding.articleBestList.findViewHolderForAdapterPosition(position)
		if (holder is ArticleCommentsItemHolder) {
			holder.setData(event.articleId, ArticleTitle.orEmpty(), event.isCommentingOpen, event.comments)
		}
	}

	/**
	 * Hides progress and clears the favorite-in-progress flag, then shows the result message if
	 * one came with the event.
	 */
	fun onEventMainThread(pFavoriteOperationFinishedEvent: FavoriteOperationFinishedEvent) {
        requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView).hide()
		mIsFavOpsGoOn = false

		if (!TextUtils.isEmpty(pFavoriteOperationFinishedEvent.message)) {
			Toast.makeText(context as AppCompatActivity, pFavoriteOperationFinishedEvent.message, Toast.LENGTH_SHORT).show()
		}
	}

	fun onEventMainThread(pLikeDislikeOperationFinishedEvent: LikeDislikeOperationFinishedEvent) {
		requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView).hide()

		if (!TextUtils.isEmpty(pLikeDislikeOperationFinishedEvent.message)) {
			Toast.makeText(context as AppCompatActivity, pLikeDislikeOperationFinishedEvent.message, Toast.LENGTH_SHORT).show()
		}
	}

	/**
	 * Progress is shown only while resumed, so a like started elsewhere does not touch a hidden
	 * fragment.
	 */
	fun onEventMainThread(pLikeDislikeOperationStartedEvent: LikeDislikeOperationStartedEvent) {
		if (isResumed) {
			requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView).show()
		}
	}

	/**
	 * Handles only the answer to this fragment's own base state task; a loaded status continues
	 * with loadOnCreate, any other status shows the retry screen.
	 */
	fun onEventMainThread(pBaseStateEvent: BaseStateEvent){
		if (mFinishedLoadingHsEvent == null) {
			return
		}

		if (mFinishedLoadingHsEvent != pBaseStateEvent) {
			return
		}

		requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView).hide()

		if (mFinishedLoadingHsEvent!!.statusCode == BaseStateLoadTask.STATUS_LOADED) {
			loadOnCreate()
		} else {
			showReloadHsDialog()
		}
	}

	/**
	 * Acts only when the event id equals mCallbackId, then branches on the error code: 300 shows
	 * the reload view, 200 or 2 opens ArticleUrl in a browser, 0 renders the article from
	 * ApiEngineHelper, and other codes show a snackbar or the reload view.
	 */
	fun onEventMainThread(pCallbackEvent: CallbackEvent) {
		StringBuilder().append("CallbackEvent, id:").append(pCallbackEvent.getEventId()).append(", errCode:").append(pCallbackEvent.getErrorCode()).append(", errMess:").append(
			pCallbackEvent.getErrorDescription()
		)
        StringBuilder().append("actual Callback id:").append(mCallbackId)
		if (pCallbackEvent.getEventId() == mCallbackId) {
			requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView).hide()

			// Only a complete id, issuer and url replace the current article, so a partial event
			// keeps the previous identity for the branches below.
			if (!TextUtils.isEmpty(pCallbackEvent.articleId) && !TextUtils.isEmpty(pCallbackEvent.issuer) && !TextUtils.isEmpty(pCallbackEvent.articleUrl)) {
				ArticleId = pCallbackEvent.articleId
				ArticleIssuer = pCallbackEvent.issuer
				ArticleUrl = pCallbackEvent.articleUrl
			}

			if (pCallbackEvent.getErrorCode() == 300) {
				showReloadDialog(ArticleId!!, ArticleIssuer!!, ArticleUrl!!)
			} else if (pCallbackEvent.getErrorCode() != 200 && pCallbackEvent.getErrorCode() != 2) {
				if (pCallbackEvent.getErrorCode() == 0 && !TextUtils.isEmpty(ArticleId) && !TextUtils.isEmpty(ArticleIssuer)) {
						// With code 0 the article is read back through ApiEngineHelper; if it has
						// at least one body item it is recorded as loaded and shown, otherwise the
						// reload view appears.
						val full: ArticleFull? = ApiEngineHelper.getInstance().getArticle(ReaderApp.getInstance(), ArticleIssuer!!, ArticleId!!)
						StringBuilder().append("article for id:").append(ArticleId).append(" is ").append(full)
						if (full != null && full.body != null && !full.body!!.isEmpty()) {
							ArticleStateStore.getInstance().setState(ArticleId!!, ArticleIssuer!!, ArticleUrl!!, 0, true, mArticleState)

							//analitics
							if (!TextUtils.isEmpty(ArticleId)) {
								val builder: AnalyticsEvent.Builder = AnalyticsEvent.Builder()
								builder.setArticleType(full.type)
                                builder.setId(ArticleId!!)
                                builder.setCategory("Article")
								val tracker: AnalyticsTracker2 = AnalyticsTracker2.getInstance()
								tracker.track(ReaderApp.getInstance(), "ScreenView", builder.build())
							}
							val ariaModel: AriaModel? = full.ariaModel
							if (ariaModel != null) {
								AriaSendThread(ariaModel).start()
							}
							mListAdapter!!.setScreenDeepEventListener(ScreenDeepViewListener(ArticleId))
							mListAdapter!!.setData(full.body!!)
							// The adapter is reused across linked articles, so the list returns to
							// the top for the new one.
							binding.articleBestList.scrollToPosition(0)
							if (!TextUtils.isEmpty(ArticleId)) {
								// Marks the article opened only after it is actually rendered.
								ApiEngineHelper.getInstance().setArticleAsOpened(requireContext(), ArticleId!!)
							}
						} else {
							showReloadDialog(ArticleId!!, ArticleIssuer!!, ArticleUrl!!)
						}
				} else if (!TextUtils.isEmpty(ArticleId) && !TextUtils.isEmpty(ArticleIssuer)) {
					// The event decides between a retry snackbar and the full reload view.
					if (pCallbackEvent.isUseSnack()) {
                        showReloadSnack(ArticleId, ArticleIssuer, ArticleUrl)
					} else {
						showReloadDialog(ArticleId!!, ArticleIssuer!!, ArticleUrl!!)
					}
				}
			} else if (!TextUtils.isEmpty(ArticleId) && !TextUtils.isEmpty(ArticleIssuer) && !TextUtils.isEmpty(ArticleUrl)) {
				// For 200 or 2 the url is handed to a browser; if no browser intent can be started
				// the reload view is shown instead.
				if (!IntentHelper.startBrowserIntent(context as AppCompatActivity, ArticleUrl!!)) {
					showReloadDialog(ArticleId!!, ArticleIssuer!!, ArticleUrl!!)
				}
			}
		}
	}

	fun onEventMainThread(incisionDataExpandEvent: IncisionDataExpandEvent) {
		// Events that arrive while the fragment is not resumed are ignored, and so are those the
		// article screen shows in its own sheet. Otherwise any open dialog is replaced by the new one.
		if (!isResumed || activity is InosmiArticlesActivity) {
			return
		}

		// Any earlier sheet is dismissed so only the newest incision is shown.
		dismissIncisionDlg()

		mIncisionExpandedBottomSheetDialog = IncisionExpandedBottomSheetDialog()
		mIncisionExpandedBottomSheetDialog!!.bind(incisionDataExpandEvent)
		mIncisionExpandedBottomSheetDialog!!.show(childFragmentManager, "incision_dialog")
	}

	/**
	 * Handles only the latest tag request; progress is hidden, and when the code is none of 200, 2
	 * or 300 BestTagActivity opens with the tag item and its feed as extras.
	 */
	fun onEventMainThread(pTagCallbackEvent: TagCallbackEvent) {
		StringBuilder().append("CallbackEvent, id:").append(pTagCallbackEvent.getEventId()).append(", errCode:").append(pTagCallbackEvent.getErrorCode()).append(", errMess:").append(
			pTagCallbackEvent.getErrorDescription()
		)
		StringBuilder().append("current TagCallback id:").append(mTagCallbackId)
		if (pTagCallbackEvent.getEventId() == mTagCallbackId) {
			requireView().findViewById<ProgressViewBest>(ResourceIds.loadingProgressView).hide()
			if (pTagCallbackEvent.getErrorCode() != 200 && pTagCallbackEvent.getErrorCode() != 2
				&& pTagCallbackEvent.getErrorCode() != 300
			) {
				// show best tag activity
				val intent = Intent(activity, BestTagActivity::class.java)
				intent.putExtra("tagItem",
					pTagCallbackEvent.tagItem)
					.putExtra("tagFeed", pTagCallbackEvent.tagFeed)
				startActivity(intent)
			}
		}
	}

	private fun setupScheme() {
	}

	companion object {
		private val TAG : String = FragmentOneArticle::class.java.simpleName
	}
}

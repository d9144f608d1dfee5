/*
 * Shows the splash screen, runs a BaseStateLoadTask, and opens MainActivity once a DoFinish event
 * reports that loading succeeded. onCreate registers with EventBus, keeps the feed_id and
 * BreakingObject extras, and stores the measured tag width in settings. onResume starts a fresh
 * load unless AppState.isExit is set, and onPause cancels it. onEventMainThread cancels the stored
 * task, then moves on, shows the retry view, or finishes. The retry view's click listener starts
 * another load. onNewIntent replaces both extras before the next load's outcome forwards them.
 */
package ru.belrolia.reader5.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import com.BackgroundTask
import com.BaseStateLoadTask
import com.BreakingUtils
import com.FontRes
import com.SplashBinding
import de.greenrobot.event.EventBus
import ru.AppState
import ru.belrolia.radioSp21.views.AnimationOverriddenActivityBaseSp21
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.event.DoFinish
import ru.belrolia.reader5.ui.view.TryToReloadView
import ru.belrolia.riadata.core.utils.StarterActivity
import ru.belrolia.riadata.informer.Breaking
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

@SuppressLint("CustomSplashScreen")
class SplashActivity : AnimationOverriddenActivityBaseSp21() {

    /**
     * Feed id passed on to MainActivity; stays null when the extra is missing or empty.
     */
    private var mFeedId: String? = null
    private var mBreaking: Breaking? = null
    private var tagTextSize: Int = 0
    /**
     * The running load task, kept so stopHsLoading can cancel it; null when no load is running.
     */
    private var hsLoadingTask: BaseStateLoadTask? = null
    private lateinit var mTag: TextView
    private lateinit var repeatView: TryToReloadView
    private lateinit var binding: SplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SplashBinding.inflate(layoutInflater)

        // The registration check keeps this activity from being registered with EventBus a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val receivedIntent = intent
        if (receivedIntent != null) {
            val feed_id = receivedIntent.getStringExtra("feed_id")
            val breaking = receivedIntent.getSerializableExtra("BreakingObject")
            // An empty feed_id counts as absent, so mFeedId keeps its previous value.
            if (feed_id != null && feed_id.isNotEmpty()) {
                mFeedId = feed_id
            }
            // The serializable extra is used only when it is a Breaking; any other object is
            // ignored.
            if (breaking is Breaking) {
                BreakingUtils.handle(this)
                mBreaking = breaking
            }
        }

        val view = binding.root
        setContentView(view)
        mTag = binding.tagTextViewSymbol
        mTag.applyScaledFont(FontRes.BestTagsTitleTextView)
        // measure the tag symbol width with the scaled font and store it in settings
        val paint = TextPaint()
        paint.textSize = mTag.textSize
        tagTextSize = paint.measureText(mTag.text as String).toInt()
        ApiEngineHelper.getInstance().putIntValue("settings_tag", tagTextSize)
        ApiEngineHelper.getInstance().commitIntDutyValues()
        repeatView = binding.splashTryRepeat
        // The retry view stays hidden until a load fails; clicking it hides it again and starts a
        // new load.
        repeatView.visibility = View.INVISIBLE
        repeatView.setTryReloadClickListener {
            repeatView.visibility = View.INVISIBLE
            startLoading()
        }
    }

    private fun showProgress() {
        binding.progressView.visibility = View.VISIBLE
        binding.progressView.startLoadingAnimation()
    }

    private fun hideProgress() {
        binding.progressView.stopLoadingAnimation()
        binding.progressView.visibility = View.GONE
    }

    /**
     * The result is not returned here; it is handled in onEventMainThread, which compares the
     * DoFinish status with BaseStateLoadTask.STATUS_LOADED.
     */
    private fun startLoading() {
        showProgress()
        val loadingTask = BaseStateLoadTask()
        hsLoadingTask = loadingTask
        loadingTask.setShowError(true)
        loadingTask.executeOnThreadCustomExecutor(
            BaseStateLoadTask::class.java.simpleName,
            null as Void?
        )
    }

    /**
     * Clearing AppState.isExit after finishing means the flag closes this screen from onResume
     * only once, so a later launch loads normally.
     */
    override fun finish() {
        super.finish()
        AppState.isExit = false
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        binding.progressView.destroy()

        super.onDestroy()
    }

    /**
     * Unlike onCreate, a new intent overwrites both fields, so an extra missing from it clears the
     * earlier value.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val feed_id = intent.getStringExtra("feed_id")
        val breaking = intent.getSerializableExtra("BreakingObject")
        if (feed_id != null && feed_id.isNotEmpty()) {
            mFeedId = feed_id
        } else {
            mFeedId = null
        }

        mBreaking = if (breaking is Breaking) {
            BreakingUtils.handle(this)
            breaking
        } else {
            null
        }

    }

    /**
     * EventBus delivers this on the main thread. The task is cancelled first because its outcome
     * has arrived. STATUS_LOADED starts BackgroundTask and continues. Any other status shows the
     * retry view. A null event finishes the activity unless it is already finishing.
     */
    fun onEventMainThread(finish: DoFinish?) {
        stopHsLoading()
        if (finish != null) {
            if (finish.getStatusCode() == BaseStateLoadTask.STATUS_LOADED) {
                BackgroundTask().executeOnThreadCustomExecutor(
                    BackgroundTask::class.java.simpleName,
                    null as Void?
                )
                continueLoading()
            } else {
                showError()
            }
        } else if (!isFinishing) {
            finish()
        }
    }

    private fun showError() {
        hideProgress()
        repeatView.visibility = View.VISIBLE
    }

    private fun continueLoading() {
        hideProgress()
        // NEW_TASK with CLEAR_TOP makes MainActivity the top of the stack; mFeedId is passed even
        // when null.
        val builder = StarterActivity.StarterActivityBuilder(MainActivity::class.java)
        builder.addFlag(Intent.FLAG_ACTIVITY_NEW_TASK).addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val breaking = mBreaking
        if (breaking != null) {
            builder.addSerializableExtra("BreakingObject", breaking)
            BreakingUtils.handle(this)
        }
        val activity = builder.addStringExtra("feed_id", mFeedId)
            .build()
        // The built starter is posted to the app handler and runs 100 ms later, after the progress
        // view is hidden.
        ReaderApp.getInstance().handler.postDelayed(activity, 100)
    }

    /**
     * Loading is cancelled on pause, and onResume starts a fresh one, so returning to this screen
     * reloads from the start.
     */
    override fun onPause() {
        stopHsLoading()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (AppState.isExit) {
            finish()
        } else {
            startLoading()
        }
    }

    private fun stopHsLoading() {
        if (hsLoadingTask != null) {
            // cancel(true) followed by clearing the field makes a second call do nothing.
            hsLoadingTask!!.cancel(true)
            hsLoadingTask = null
        }
    }

    companion object {
        private const val IS_SHOW_ERROR = false
    }
}

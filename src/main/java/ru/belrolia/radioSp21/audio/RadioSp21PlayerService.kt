/*
 * Runs radio playback as a foreground service, mirroring the shared music controller's flows onto
 * the injected player and onto one ongoing notification. onCreate reads the controller's current
 * state, stops at once if it is NOT_INIT, and otherwise starts in the foreground and launches
 * collectors in the lifecycle scope for seek position, media changes, state, speed and
 * notification refresh. Notification buttons send intents back to this same service, which
 * onStartCommand turns into controller calls or a stop. prepareNotification builds a fresh
 * RemoteViews layout on each call, and its NOT_INIT branch stops the service.
 */
package ru.belrolia.radioSp21.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.coroutineScope
import com.ErrorReporter
import com.ExoPlayerProvider
import com.MainIntentProvider
import com.MusicControllerHolder
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import org.koin.java.KoinJavaComponent.get
import ru.belrolia.reader.R
import ru.belrolia.reader4.constant.MusicConstants.ACTION
import ru.belrolia.reader4.constant.MusicConstants.ACTION.MAIN_ACTION
import ru.belrolia.reader4.constant.MusicConstants.ACTION.PAUSE_ACTION
import ru.belrolia.reader4.constant.MusicConstants.ACTION.PLAY_ACTION
import ru.belrolia.reader4.constant.MusicConstants.ACTION.STOP_ACTION
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE.NOT_INIT
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE.PAUSE
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE.PLAY
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE.PREPARE
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

class RadioSp21PlayerService : LifecycleService() {
    /**
     * Created lazily by ensureNotificationChannel and kept, so the channel is registered at most
     * once per service instance.
     */
    private var notificationChannel: NotificationChannel? = null

    private val player: ExoPlayerProvider = get(ExoPlayerProvider::class.java)
    private val prefs: RiaCorePrefs = get(RiaCorePrefs::class.java)
    /**
     * Collectors launched here are cancelled when the service lifecycle reaches DESTROYED, so none
     * of them outlive the service.
     */
    private val lifecycleScope get(): LifecycleCoroutineScope = lifecycle.coroutineScope

    override fun onCreate() {
        super.onCreate()
        val initState = MusicControllerHolder.controller().playerStateFlow.value
        val isPlaying = MusicControllerHolder.controller().isPlayingFlow().value
        // With no initialised controller there is nothing to play, so the service stops without
        // ever entering the foreground.
        if (initState == STATE_SERVICE.NOT_INIT) stopForegroundAndSelf()
        else {
            // The playing flag is passed as showProgress while isPlaying stays null, so a playing
            // start shows the progress bar and the button uses the pause drawable.
            startForeground(NOTIFICATION_ID, prepareNotification(isPlaying, initState))

            // A null position means no pending seek and is skipped.
            MusicControllerHolder.controller().playbackSeekPosition.map { position ->
                position?.let { player.seekTo(it) }
            }.launchIn(lifecycleScope)

            // Reapplies the stored speed on every media change; a second collector below
            // reinitialises the player for the same emissions.
            MusicControllerHolder.controller().mediaWrapperState.map {
                player.applySpeed(prefs.audioPlaybackSpeed)
            }.launchIn(lifecycleScope)

            MusicControllerHolder.controller().playerStateFlow.map { serviceState ->
                when (serviceState) {
                    PLAY -> {
                        player.play()
                        player.applySpeed(prefs.audioPlaybackSpeed)
                    }
                    PAUSE -> player.pause()
                    // NOT_INIT releases the player here, while the notification collector below
                    // skips that state.
                    NOT_INIT -> player.release()
                    else -> {}
                }
            }.launchIn(lifecycleScope)

            prefs.audioPlaybackSpeedFlow().map { speed ->
                "applying speed: $speed".logMusicController()
                player.applySpeed(speed)
            }.launchIn(lifecycleScope)

            // Each non-null wrapper releases the previous player before initialising it with the
            // new source URL; a null wrapper stops the whole service.
            MusicControllerHolder.controller().mediaWrapperState.map { wrapper ->
                wrapper?.let {
                    player.release()
                    val uri = Uri.parse(it.media.sourceUrl)
                    player.initExoPlayer(uri)
                } ?: stopForegroundAndSelf()
            }.launchIn(lifecycleScope)

            val musicController = MusicControllerHolder.controller()
            // combine emits whenever either flow changes, and NOT_INIT is filtered out because
            // prepareNotification would stop the service for that state.
            combine(musicController.playerStateFlow, musicController.isPlayingFlow()) { state, playing ->
                if (state != NOT_INIT) notificationManager.notify(NOTIFICATION_ID, prepareNotification(playing, state))
            }.launchIn(lifecycleScope)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Whatever stopped the service, the controller is told to stop as well.
        MusicControllerHolder.controller().stop(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        "onStartCommand action = ${intent?.action}".logMusicController()
        // A null intent or a null action gives null here and falls through to the log branch.
        when (intent?.action?.let { ACTION.valueOf(it) }) {
            PAUSE_ACTION -> MusicControllerHolder.controller().pause()
            PLAY_ACTION -> MusicControllerHolder.controller().play()
            STOP_ACTION -> stopForegroundAndSelf()
            else -> "unexpected action ${intent?.action ?: "null"}!!!".logMusicController()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun NotificationCompat.Builder.ensureNotificationChannel() {
        if (notificationChannel == null) {
            // IMPORTANCE_LOW together with disabled lights, vibration and sound keeps the frequent
            // updates quiet.
            notificationChannel =
                NotificationChannel(PLAYER_CHANNEL_ID, "Radio channel", NotificationManager.IMPORTANCE_LOW)
            notificationChannel!!.apply {
                enableLights(false)
                enableVibration(false)
                setSound(null, null)
                lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(this)
            }
            // Removes the channel stored under the prefixed form of the id, leaving only
            // PLAYER_CHANNEL_ID registered.
            notificationManager.deleteNotificationChannel("ria_" + PLAYER_CHANNEL_ID)
        }
        this.setChannelId(PLAYER_CHANNEL_ID)
    }

    /**
     * Each step has its own try block, so a failure in stopForeground still lets stopSelf and the
     * cancel run; both failures are logged and reported.
     */
    private fun stopForegroundAndSelf() {
        try {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        } catch (e: Exception) {
            "$e".logMusicController()
            ErrorReporter.report(e)
        }

        try {
            stopSelf()
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        } catch (e: Exception) {
            "$e".logMusicController()
            ErrorReporter.report(e)
        }
    }

    private fun setProgressVisible(visible: Boolean, views: RemoteViews) {
        "setProgressVisible $visible".logMusicController()
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when it
        // toggles.
        views.setViewVisibility(R.id.ui_notification_progress_bar, if (visible) View.VISIBLE else View.INVISIBLE)
    }

    private val notificationManager get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * true gives the stop drawable and false the pause drawable; the PAUSE state sets the play
     * drawable directly instead.
     */
    @DrawableRes
    private fun getPlayPauseIcon(isPlaying: Boolean) =
        if (isPlaying) R.drawable.ic_notification_stop else R.drawable.ic_notification_pause

    /**
     * Only the first two arguments are passed by the callers here, so title, description and
     * isPlaying keep their null defaults.
     */
    private fun prepareNotification(
        showProgress: Boolean,
        status: STATE_SERVICE,
        title: String? = null,
        description: String? = null,
        isPlaying: Boolean? = null
    ): Notification {
        "prepareNotification $status".logMusicController()
        // FLAG_IMMUTABLE exists from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // When isPlaying is true this button sends STOP_ACTION, stopping the service instead of
        // pausing.
        val pauseIntent = Intent(this, RadioSp21PlayerService::class.java).apply {
            action = if (isPlaying == true) STOP_ACTION.toString() else PAUSE_ACTION.toString()
        }
        val pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, pendingIntentFlag)
        val playIntent = Intent(this, RadioSp21PlayerService::class.java).apply {
            action = PLAY_ACTION.toString()
        }
        val playPendingIntent = PendingIntent.getService(this, 0, playIntent, pendingIntentFlag)
        val closeIntent = Intent(this, RadioSp21PlayerService::class.java).apply {
            // All three PendingIntents share request code 0 and matching ignores extras, so the
            // type keeps the close intent distinct from a pause intent that also carries
            // STOP_ACTION.
            type = "notification_stop"
            action = STOP_ACTION.toString()
        }
        val closePendingIntent = PendingIntent.getService(this, 0, closeIntent, pendingIntentFlag)
        // A new view tree per call means every field set below must be set again on each update.
        val notificationView = RemoteViews(packageName, R.layout.radio_sp21_notification)
        notificationView.setOnClickPendingIntent(R.id.ui_notification_close_button, closePendingIntent)
        // An empty or null title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title))
            notificationView.setTextViewText(R.id.ui_notification_title_text_view, title)
        // An empty or null description is replaced by the "no data" string resource.
        if (TextUtils.isEmpty(description))
            notificationView.setTextViewText(
                R.id.ui_notification_description_text_view,
                resources.getString(R.string.text_value_radio_notification_no_data)
            )
        else
            notificationView.setTextViewText(R.id.ui_notification_description_text_view, description)

        // PREPARE and PLAY are handled alike: progress per showProgress and the button wired to
        // the pause or stop intent.
        when (status) {
            PREPARE -> {
                setProgressVisible(showProgress, notificationView)
                notificationView.setOnClickPendingIntent(R.id.ui_notification_player_button, pausePendingIntent)
                notificationView.setImageViewResource(
                    R.id.ui_notification_player_button,
                    getPlayPauseIcon(isPlaying == true)
                )
            }
            PLAY -> {
                setProgressVisible(showProgress, notificationView)
                notificationView.setOnClickPendingIntent(R.id.ui_notification_player_button, pausePendingIntent)
                notificationView.setImageViewResource(
                    R.id.ui_notification_player_button,
                    getPlayPauseIcon(isPlaying == true)
                )
            }
            // A paused player shows the play drawable wired to PLAY_ACTION, so one button toggles
            // between the two states.
            PAUSE -> {
                setProgressVisible(showProgress, notificationView)
                notificationView.setOnClickPendingIntent(R.id.ui_notification_player_button, playPendingIntent)
                notificationView.setImageViewResource(
                    R.id.ui_notification_player_button,
                    R.drawable.ic_notification_play
                )
            }
            // The service is stopped, yet a notification is still built and returned below.
            NOT_INIT -> stopForegroundAndSelf()
        }

        // The provider must return an intent here; the !! throws if it returns null.
        val startActivityMainIntent = MainIntentProvider.instance.createIntent(this)!!.apply {
            action = MAIN_ACTION.toString()
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingStartActivityMainIntent =
            PendingIntent.getActivity(this, 0, startActivityMainIntent, pendingIntentFlag)
        // The same custom view serves as collapsed and expanded content, and setOnlyAlertOnce
        // keeps the repeated notify calls from re-alerting.
        return NotificationCompat.Builder(this, PLAYER_CHANNEL_ID)
            .setSmallIcon(R.drawable.push_icon)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCategory(Notification.CATEGORY_TRANSPORT)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContent(notificationView)
            .setCustomBigContentView(notificationView)
            .setContentIntent(pendingStartActivityMainIntent)
            .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ensureNotificationChannel() }
            .build()
    }

    private companion object {
        /**
         * Shared by startForeground, notify and cancel, so each update replaces the one
         * notification and a stop removes it.
         */
        const val NOTIFICATION_ID = 8466503
        const val PLAYER_CHANNEL_ID = "radio_service_id"
    }
}

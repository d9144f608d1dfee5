/*
 * Shows the audio player screen for the media held in InformerStorage and talks to the player
 * service only through EventBus events and the runSoundExoWithInformer/stopSoundExoWithInformer
 * helpers. The screen's own copy of the media is refreshed by UpdateMediaInformerEvent, or by
 * onResume when the stored wrapper changed. Play and seek controls post requests for that media's
 * source url. A Timer posts RequestServiceStatus, and ServiceStatusAnswer replies update the play
 * state, duration and progress that the skip buttons read back. The episodes list is loaded from
 * PodcastRepository LiveData through the retry button, and tapping an episode stores a new wrapper
 * and starts it.
 */
package ru.belrolia.reader5.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import de.greenrobot.event.EventBus
import com.PlayerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.belrolia.inosmi.R
import ru.belrolia.radioSp21.audio.RadioSp21PlayerService
import ru.belrolia.radioSp21.audio.StorageMediaWrapper
import ru.belrolia.radioSp21.views.AnimationOverriddenActivityBaseSp21
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.getMedia
import ru.belrolia.reader4.event.UpdateMediaInformerEvent
import ru.belrolia.reader4.event.sound_player.RequestSeekTo
import ru.belrolia.reader4.event.sound_player.RequestServiceStatus
import ru.belrolia.reader4.event.sound_player.ServiceStatusAnswer
import ru.belrolia.reader5.InformerStorage
import ru.belrolia.reader5.adapter.EpisodeAdapter
import ru.belrolia.reader5.data.podcast.Episode
import ru.belrolia.reader5.data.podcast.Playlist
import ru.belrolia.reader5.data.podcast.PlaylistError
import ru.belrolia.reader5.data.podcast.EpisodeKt
import ru.belrolia.reader5.util.podcast.PodcastRepository
import ru.belrolia.reader5.util.runSoundExoWithInformer
import ru.belrolia.reader5.util.stopSoundExoWithInformer
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class PlayerActivity : AnimationOverriddenActivityBaseSp21() {
    /**
     * Local copy of the shared wrapper; every control reads this field, and only
     * onEventMainThread(UpdateMediaInformerEvent) assigns it. onResume compares it with the stored
     * one by identity.
     */
    private var mediaWrapper: StorageMediaWrapper? = null

    /**
     * Set only by state-20 answers that carry a known duration; the seek bar uses it to turn a
     * 0..100 bar value into milliseconds.
     */
    private var mDuration: Long = 0
    /**
     * Last valid position and duration recorded by updateProgress, read by the 30-second skip
     * buttons and reset to TIME_UNSET on each media change.
     */
    private var lastPosition = TIME_UNSET
    private var lastDuration = TIME_UNSET

    /**
     * Play state as last reported by the service; callers set it to false before playPause() to
     * force the start branch.
     */
    private var isPlay = false
    private var mTimer: Timer? = null

    lateinit var binding: PlayerBinding

    /**
     * One request object reused for every timer tick.
     */
    private val request = RequestServiceStatus(null)
    private val HALF_MINUTE_MS = 30000

    /**
     * Set by the cancel button and cleared by the retry button; the playlist observer drops
     * results while it is set.
     */
    var isNeedToCancelObserve = false
    private var observePodcastResult: LiveData<Playlist?>? = null

    /**
     * Last state drawn on the play button; null makes the next updatePlayPauseButton() redraw
     * whatever isPlay is.
     */
    private var lastStatePlaying: Boolean? = null

    /**
     * Acts only on an Episode stored under R.id.episode_tag with non-empty id and podcastId; the
     * !! on url and title means an episode without them throws here.
     */
    private val episodeListener = View.OnClickListener { view ->
        val episode = view.getTag(R.id.episode_tag)
        if (episode is Episode) {
            lastStatePlaying = null
            if (!episode.id.isNullOrEmpty()) {
                if (!episode.podcastId.isNullOrEmpty()) {
                    PodcastRepository.setPlayedStatus(episode.podcastId, episode.id)
                    binding.episodesList.adapter?.notifyDataSetChanged()

                    val playerIntent = Intent(ReaderApp.getInstance(), RadioSp21PlayerService::class.java)
                    playerIntent.setAction("music.action.start")

                    // The new wrapper goes to shared storage only; this screen's mediaWrapper
                    // field changes when onEventMainThread(UpdateMediaInformerEvent) or onResume
                    // copies it.
                    InformerStorage.instance.setMediaWrapper(
                        StorageMediaWrapper(
                            getMedia(EpisodeKt.getEpisodeBodyItem(episode)),
                            episode.url!!, episode.title!!
                        )
                    )

                    binding.titleText.text = episode.title
                    // Forcing false makes playPause() take the start branch whatever the previous
                    // state was.
                    isPlay = false
                    playPause()
                }
            }
        }
    }


    /**
     * Example: 3725000 ms gives hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 = 5, so
     * "01:02:05", or "02:05" in short form; hours are not wrapped, and the short form drops them.
     */
    private fun getTimeFromMs(ms: Long, shortFormat: Boolean = false): String {
        val hours = TimeUnit.MILLISECONDS.toHours(ms)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(ms) % 60

        return if (shortFormat) {
            String.format("%02d:%02d", minutes, seconds)
        } else {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
    }

    private fun handleIntent(intent: Intent) {
        CoroutineScope(Dispatchers.Main).launch {
            intent.extras
        }
    }

    /**
     * Works only once a position of at least 30 s is known, e.g. 45000 seeks to 15000; at 20000
     * nothing happens rather than seeking to 0.
     */
    private fun moveBack30() {
        if (lastPosition != TIME_UNSET && lastPosition >= HALF_MINUTE_MS) {
            val newPosition = lastPosition - HALF_MINUTE_MS
            mediaWrapper?.let { wrapper ->
                wrapper.media?.sourceUrl?.let {
                    RequestSeekTo(it, newPosition).post()
                }
            }
        }
    }

    /**
     * Needs both a known duration and position; e.g. position 100000 with duration 120000 gives
     * 130000, which is past the end, so no seek is posted.
     */
    private fun moveForward30() {
        if (lastDuration != TIME_UNSET && lastDuration >= 1 && lastPosition != TIME_UNSET && lastPosition >= 1) {
            val newPosition = lastPosition + HALF_MINUTE_MS
            if (newPosition >= lastDuration) {
                return
            }
            mediaWrapper?.let { wrapper ->
                wrapper.media?.sourceUrl?.let {
                    RequestSeekTo(it, newPosition).post()
                }
            }
        }
    }

    fun stopPlayback() {
        stopSoundExoWithInformer()
    }

    /**
     * Toggles on isPlay, which the service answers keep current; the start branch does nothing
     * without a source url, but still resets the speed selector.
     */
    private fun playPause() {
        if (isPlay) {
            stopPlayback()
        } else {
            mediaWrapper?.let { wrapper ->
                wrapper.media?.sourceUrl?.let { url ->
                    runSoundExoWithInformer(wrapper.media, Uri.parse(url))
                }
            }
            binding.speedSelector.resetSelectedSpeed()
        }
    }

    private fun showSelectSpeedView() {
        binding.speedSelector.show()
    }

    /**
     * Does nothing while a timer exists; the task runs on the Timer thread, first at once and then
     * every 1200 ms, and the answers arrive in onEventMainThread(ServiceStatusAnswer).
     */
    private fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
            mTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    request.post()
                }
            }, 0, 1200)
        }
    }

    /**
     * Nulling the field lets startTimer() make a fresh Timer, since a cancelled java.util.Timer
     * can't be scheduled again.
     */
    private fun stopTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }

    /**
     * Runs on each media change: with the episode list showing, it refreshes the header and
     * restarts playback of the current wrapper, then resets times, title, share target and the
     * type-dependent views.
     */
    private fun update() {
        if (binding.episodesList.visibility == View.VISIBLE && mediaWrapper != null) {
            updatePodcasts()
            isPlay = false
            playPause()
        }

        binding.controls.setCurrentTime("00:00:00")
        binding.controls.setTotalTime("00:00:00")
        binding.controls.setTitle(mediaWrapper?.media?.title ?: "")
        binding.controls.update()
        binding.controls.shareListener.clear()
        val title = mediaWrapper?.title ?: ""
        if (mediaWrapper?.url != null) {
            binding.controls.shareListener.onBind(mediaWrapper!!.url!!, title)
        }
        mediaWrapper?.media?.let { mediaData ->
            // 35 is the podcast media type
            if (mediaData.type == 35) {
                binding.extraView.visibility = View.VISIBLE
                binding.loadingView.visibility = View.GONE
                binding.titleHeader.text = title
                binding.titleText.text = mediaData.description ?: ""
            } else {
                binding.extraView.visibility = View.INVISIBLE
                binding.loadingView.visibility = View.GONE
            }
        }

        // Unknown position and duration leave the current time at 00:00:00 and the progress bar
        // untouched.
        updateProgress(TIME_UNSET, TIME_UNSET)
    }

    /**
     * Skips redundant redraws; a null lastStatePlaying never equals isPlay, so the first call
     * always draws.
     */
    private fun updatePlayPauseButton() {
        if (isPlay == lastStatePlaying) {
            return
        }
        lastStatePlaying = isPlay
        binding.controls.setPlay(isPlay, true)
    }

    /**
     * The part of update() used for the episode list, without touching the media-type views.
     */
    private fun updatePodcasts() {
        binding.controls.setCurrentTime("00:00:00")
        binding.controls.setTotalTime("00:00:00")
        binding.controls.setTitle(if (mediaWrapper?.media?.title != null) mediaWrapper?.media?.title!! else "")
        binding.controls.update()
        binding.controls.shareListener.clear()
        val title = if (mediaWrapper?.title != null) mediaWrapper!!.title!! else ""
        if (mediaWrapper?.url != null) {
            binding.controls.shareListener.onBind(mediaWrapper!!.url!!, title)
        }
        binding.titleHeader.text=title
        updateProgress(TIME_UNSET, TIME_UNSET)
    }

    /**
     * Records position and duration only when both are known and non-zero; progress is a truncated
     * percent, e.g. 45000 / (180000 / 100) = 45000 / 1800 = 25.
     */
    private fun updateProgress(position: Long, duration: Long) {
        var timeString = "00:00:00"
        var timeStringShort = ""
        if (position != TIME_UNSET && position != 0L && duration != 0L && duration != TIME_UNSET) {
            lastDuration = duration
            lastPosition = position

            val progress = (position / (duration / 100)).toInt()
            timeString = getTimeFromMs(position)
            timeStringShort = getTimeFromMs(position, true)

            binding.controls.setProgress(progress)
        }
        // Total time is written only while empty or 00:00:00, so the first known duration stays
        // until update() resets it.
        if (duration != TIME_UNSET) {
            if (TextUtils.isEmpty(binding.controls.totalTimeValue) || "00:00:00" == binding.controls.totalTimeValue) {
                binding.controls.setTotalTime(getTimeFromMs(duration))
            }
            val timeStringCurrentShort = if (TextUtils.isEmpty(timeStringShort)) "00:00" else timeStringShort
            val timeStringOtherShort = getTimeFromMs(duration, true)
            timeStringCurrentShort + " / " + timeStringOtherShort

        } else {
            timeStringShort + "00:00 / 00:00"
        }

        if (TextUtils.isEmpty(binding.controls.totalTimeValue) || "00:00:00" == binding.controls.totalTimeValue) {
            if (duration != TIME_UNSET) {
                binding.controls.setTotalTime(getTimeFromMs(duration))
                getTimeFromMs(duration, true)
            }
        }
        // Long format always; stays 00:00:00 when the answer had no usable position.
        binding.controls.setCurrentTime(timeString)
        binding.controls.update()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The check keeps the activity from being registered with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
             EventBus.getDefault().register(this)
        }

        binding.toolbar.title = " "
        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        val intent = intent
        handleIntent(intent)

        // The error view's retry goes through the same handler as the retry button.
        binding.errorView.setTryReloadClickListener(View.OnClickListener {
            binding.retryButton.callOnClick()
        })
        binding.controls.setSeekBarListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            // When not playing, the bar snaps back to 0 before the seek is computed; e.g.
            // mDuration 180000 and bar 25 give 180000 / 100 * 25 = 45000 ms.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (!isPlay) {
                    binding.controls.setProgress(0)
                }
                if (mDuration == TIME_UNSET) {
                    return
                }
                mediaWrapper?.let { wrapper ->
                    wrapper.media?.sourceUrl?.let {
                        val innerProgress = mDuration / 100 * binding.controls.progress
                        RequestSeekTo(it, innerProgress).post()
                    }
                }
            }
        })
        binding.controls.setSpeedButtonOnClickListener(View.OnClickListener { showSelectSpeedView() })
        binding.controls.setForwardButtonOnClickListener(View.OnClickListener { moveForward30() })
        binding.controls.setBackButtonOnClickListener(View.OnClickListener { moveBack30() })
        binding.controls.setPlayPauseButtonOnClickListener(View.OnClickListener { playPause() })

        // Hidden until a playlist with episodes arrives in the retry observer.
        binding.episodesList.visibility = View.GONE

        binding.episodesList.layoutManager = LinearLayoutManager(this)
        val episodeAdapter = EpisodeAdapter(this, episodeListener)
        binding.episodesList.adapter = episodeAdapter

        // Only prepares the views; the load itself is done by the retry button's handler.
        binding.showEpisodesButton.setOnClickListener {
            binding.loadingView.visibility = View.VISIBLE
            binding.titleText.visibility = View.VISIBLE
            binding.episodesList.visibility = View.GONE
            binding.errorView.visibility = View.GONE
            binding.placeholderView.visibility = View.GONE
            binding.loadingView.visibility = View.VISIBLE
            binding.retryButton.callOnClick()
        }

        // Removing observers stops further deliveries, and the flag also makes onChanged ignore a
        // value that still gets through.
        binding.cancelButton.setOnClickListener {
            binding.loadingView.visibility = View.GONE
            isNeedToCancelObserve = true
            observePodcastResult?.let {
                if (it.hasActiveObservers()) {
                    it.removeObservers(this)
                }
            }
        }

        // Does nothing unless the current wrapper has media, since the playlist is looked up by
        // its podcastId.
        binding.retryButton.setOnClickListener {
            isNeedToCancelObserve = false
            mediaWrapper?.media?.let { media ->
                binding.errorView.visibility = View.GONE
                binding.placeholderView.visibility = View.VISIBLE
                binding.titleText.visibility = View.GONE
                binding.loadingView.visibility = View.VISIBLE

                val observer: Observer<Playlist?> = object : Observer<Playlist?> {
                    // A null result changes nothing, so the loading view stays; a non-null one
                    // hides it and marks the current media as played.
                    override fun onChanged(playlistResult: Playlist?) {
                        if (isNeedToCancelObserve) {
                            return
                        }
                        playlistResult?.let {
                            binding.placeholderView.visibility = View.GONE
                            binding.titleText.visibility = View.GONE
                            binding.loadingView.visibility = View.GONE
                        }
                        playlistResult?.let {
                            val podcastId = media.podcastId
                            val episodeId: String? = media.id
                            if (podcastId != null && episodeId != null ) {
                                PodcastRepository.setPlayedStatus(podcastId, episodeId)
                            }

                            // A result equal to PlaylistError.NONE is shown as the error view; any
                            // other result fills the list if it has episodes.
                            if (playlistResult != PlaylistError.NONE) {
                                if (playlistResult?.episodes != null) {
                                    (binding.episodesList.adapter as EpisodeAdapter).setEpisodes(playlistResult.episodes!!)
                                    binding.episodesList.visibility = View.VISIBLE
                                }
                            } else {
                                binding.errorView.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // Observed with this activity as owner, so LiveData stops delivering once the
                // activity is destroyed.
                observePodcastResult = PodcastRepository.getPodcastsById(media.podcastId)
                observePodcastResult?.observe(this, observer)
            }
        }

        applyScaledFont(binding.titleHeader, R.style.header_2)
        applyScaledFont(binding.titleText, R.style.body)
    }

    override fun onDestroy() {
        "onDestroy():$this"
        if (EventBus.getDefault().isRegistered(this)) {
           EventBus.getDefault().unregister(this)
        }

        // Unregistering, stopping the status timer and dropping playlist observers here keeps
        // events and results from reaching a destroyed screen.
        stopTimer()
        observePodcastResult?.let {
            if (it.hasActiveObservers()) {
                it.removeObservers(this)
            }
        }

        super.onDestroy()
    }

    /**
     * Copies the stored wrapper before update(), which reads it; forgetting position and duration
     * keeps the skip buttons idle until a fresh status answer arrives.
     */
    fun onEventMainThread(event: UpdateMediaInformerEvent) {
        mediaWrapper = InformerStorage.instance.mediaWrapper
        update()
        binding.speedSelector.resetPlaybackSpeed()
        binding.controls.setProgress(0)
        lastDuration = TIME_UNSET
        lastPosition = TIME_UNSET
    }

    /**
     * Back finishes the screen directly on key release.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
                true
            }
            else -> super.onKeyUp(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Only the toolbar's up arrow is handled here; everything else goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled = item.itemId == android.R.id.home
        if (handled) {
            finish()
        }
        return handled || super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Skips the redraw when the stored wrapper is the same object, so ongoing playback isn't
     * restarted.
     */
    override fun onResume() {
        super.onResume()
        // Re-reads the stored media wrapper and redraws when the media changed while the screen was
        // away; the same media is left playing (or paused) as it is.
        if (mediaWrapper !== InformerStorage.instance.mediaWrapper) onEventMainThread(UpdateMediaInformerEvent())
    }

    override fun onStop() {
        super.onStop()
        CoroutineScope(Dispatchers.Main).cancel()
    }

    /**
     * Answers with a path for another source url are dropped, compared ignoring case; answers
     * without a path, or arriving while no url is known, are processed.
     */
    fun onEventMainThread(event: ServiceStatusAnswer) {
        val info = event

        // ignore answers that belong to another media
        val sourceUrl = mediaWrapper?.media?.sourceUrl
        if (info.path != null && sourceUrl != null) {
            val isSure = sourceUrl.equals(info.path!!, true)
            if (!isSure) return
        }

        // Only state 20 with a known duration updates mDuration for seek-bar seeks.
        if ((info.state == 20) && (info.duration != TIME_UNSET)) {
            isPlay = true
            mDuration = info.duration
        }

        // The timer starts only here, so after a state 10 or 0 answer stops it, polling stays off
        // until another answer reports state 30 or 20.
        if (info.state == 30 || (info.state == 20 && mTimer == null)) {
            isPlay = true
            startTimer()
        }

        if (info.state == 10 || info.state == 0) {
            isPlay = false
            // State 10 also stops the player; state 0 only updates this screen.
            if (info.state == 10) {
                stopSoundExoWithInformer()
            }
            stopTimer()
        }

        // Button and progress are redrawn for every accepted answer, whatever its state.
        updatePlayPauseButton()
        updateProgress(info.position, info.duration)
    }

    /**
     * Returns true without inflating anything, so the toolbar gets no menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    companion object {
        private val TAG = PlayerActivity::class.java.simpleName

        // marker for an unknown position or duration
        private const val TIME_UNSET = -9223372036854775807L
    }
}

/*
 * Shows the player controls and keeps them in step with the shared music controller. Once the view
 * exists, the latest player state, media wrapper and position are combined, and each emission
 * re-binds the controls: radio mode, play or pause, progress, share button, seek bar, speed, play
 * and skip buttons. The seeking flag links the seek bar listener to updateProgress, so progress is
 * not redrawn while the user drags. Collection runs in the view lifecycle scope, so it stops when
 * the view is destroyed and binding is not touched after that.
 */
package ru.belrolia.radioSp21.audio.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.BaseCommentsFragment
import com.DrawableResources
import com.ExoPlayerProvider
import com.MusicControllerHolder
import com.PlayerBinding
import com.ProgressCalculator
import kotlinx.coroutines.flow.launchIn
import org.koin.core.context.GlobalContext
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE
import ru.belrolia.riadata.core.model.isOnAir

class FragmentRadioSp21Player : BaseCommentsFragment() {
    private lateinit var binding: PlayerBinding

    /**
     * True from the start of a seek bar drag until the seek is issued; while true, updateProgress
     * leaves the bar alone.
     */
    var seeking = false

    /**
     * Read on each emission; when non-null it replaces the default speed handler, which calls
     * onSpeedButtonClicked on the button's context.
     */
    var speedButtonListener: View.OnClickListener? = null

    /**
     * Resolved from the global Koin container when the fragment is constructed; here it only
     * supplies the duration.
     */
    private val playbackRepository: ExoPlayerProvider = GlobalContext.get().get<ExoPlayerProvider>()

    /**
     * Skip distance in milliseconds for the forward and back buttons: 30 seconds.
     */
    private val seekStepMs = 30_000

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = PlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val tracker = MusicControllerHolder.controller()

        tracker.run {
            // Emits only after all three flows have produced a value, then again on any change,
            // always with the latest value of each.
            kotlinx.coroutines.flow.combine(
                playerStateFlow,
                mediaWrapperState,
                positionState,
            ) { state, mediaWrapper, pos ->
                mediaWrapper?.run {
                    // Read again on each emission; it can be null, and then both the progress
                    // refresh and the drag seek are skipped.
                    val duration = playbackRepository.getDuration()

                    val media = mediaWrapper.media

                    binding.playerControls.setRadioMode(media.isOnAir)

                    // Only PLAY counts as playing; every other state shows the controls as paused.
                    val isPlaying =
                        when (state) {
                            STATE_SERVICE.PLAY -> true
                            else -> false
                        }
                    binding.playerControls.setPlay(isPlaying, true)

                    // update seek bar
                    if (isPlaying) {
                        // While paused, the bar keeps its last drawn position.
                        updateProgress(pos, duration)
                    }

                    // update share button
                    val mediaLink = mediaWrapper.articleUrl
                    if (mediaLink != null) {
                        binding.playerControls.playerShareButton?.isEnabled = true
                        binding.playerControls.shareListener.onBind(mediaLink, mediaWrapper.title)
                    } else {
                        binding.playerControls.playerShareButton?.isEnabled = false
                        binding.playerControls.playerShareButton?.setImageDrawable(
                            ContextCompat.getDrawable(
                                binding.playerControls.playerShareButton!!.context,
                                DrawableResources.ic_player_share_disabled,
                            ),
                        )
                    }

                    // Re-registered on each emission, so the listener uses the duration from the
                    // latest emission.
                    binding.playerControls.setSeekBarListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                progress: Int,
                                fromUser: Boolean,
                            ) {
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                seeking = true
                                // Playback is paused for the whole drag.
                                MusicControllerHolder.controller().pause()
                            }

                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                // Treats progress as a percentage: duration 95_000 ms at progress
                                // 50 gives 950 * 50 = 47_500 ms. No seek happens while duration
                                // is unknown.
                                duration?.let { tracker.seekToPosition(it / 100 * binding.playerControls.progress) }
                                // Playback resumes even when the duration was null and no seek
                                // happened.
                                MusicControllerHolder.controller().play()
                                seeking = false
                            }
                        },
                    )

                    // The elvis fallback runs only when speedButtonListener is null, because let
                    // here returns Unit, which is never null.
                    speedButtonListener?.let {
                        binding.playerControls.setSpeedButtonOnClickListener(it)
                    } ?: binding.playerControls.setSpeedButtonOnClickListener {
                        (it.context as SelectSpeedViewBtnListener).onSpeedButtonClicked()
                    }

                    binding.playerControls.setPlayPauseButtonOnClickListener {
                        MusicControllerHolder.controller().onPlayBtnClick(mediaWrapper.media.isOnAir, mediaWrapper.media, mediaWrapper.startsAtMs, mediaWrapper.articleUrl, activity)
                    }
                }

                // Set even when the wrapper is null; a seek happens only if the media has a source
                // URL.
                binding.playerControls.setForwardButtonOnClickListener {
                    val newPosition = pos + seekStepMs
                    if (mediaWrapper?.media?.sourceUrl != null) {
                        tracker.seekToPosition(newPosition)
                    }
                }
                binding.playerControls.setBackButtonOnClickListener {
                    // Uses the position from the emission, not clamped: at pos 10_000 this gives
                    // -20_000.
                    val newPosition = pos - seekStepMs
                    if (mediaWrapper?.media?.sourceUrl != null) {
                        tracker.seekToPosition(newPosition)
                    }
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        handleIntent(requireActivity().intent)
    }

    private fun handleIntent(intent: Intent) {
    }

    private fun updateProgress(
        pos: Long,
        duration: Long?,
    ) {
        // Skips the update during a drag, while the duration is unknown, or while the controller
        // reports that it is loading.
        if (!seeking && duration != null && !MusicControllerHolder.controller().loadingState.value) {
            val progressInfo = ProgressCalculator.calculate(pos, duration)

            binding.playerControls.setTotalTime(progressInfo.totalTime)
            binding.playerControls.setProgress(progressInfo.progress)
            binding.playerControls.setCurrentTime(progressInfo.currentTime)
            // Called after all three setters, once the new total, progress and current time are in
            // place.
            binding.playerControls.update()
        }
    }
}

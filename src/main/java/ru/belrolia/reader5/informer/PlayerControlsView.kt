/*
 * A vertical player panel that builds its controls from PlayerControlsBinding, routes
 * caller-supplied click and seek listeners to those views, and keeps the play state, title and
 * time strings in fields. The time and title setters only store their values, and update() copies
 * all of them onto the screen at once, so callers set values first and then call update(). setPlay
 * redraws at once unless told not to. Radio mode hides the share, speed, skip, seek and time
 * controls but leaves the play button and title showing.
 */
package ru.belrolia.reader5.informer

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.PlayerControlsBinding
import ru.belrolia.inosmi.R
import ru.belrolia.reader5.listener.ShareButtonMediaInformerOnClickListener

class PlayerControlsView : LinearLayout {

    /**
     * Made with the view and attached to the share button in init; onBindShare supplies its url
     * and title, so a tap shares whatever was bound last.
     */
    val shareListener = ShareButtonMediaInformerOnClickListener()

    /**
     * Loaded in every constructor before init() runs, because init() ends with update(), which
     * reads these drawables.
     */
    private val mPause: Drawable?
    private val mPlay: Drawable?
    private val minHeight = 200f

    /**
     * True means the pause icon is shown, false means the play icon.
     */
    private var isPlay: Boolean = false
    private var titleValue: String = ""
    private var currentTimeValue = "00:00:00"

    private lateinit var playerStartStopButton: ImageView
    private lateinit var playerBackButton: ImageView
    private lateinit var playerSpeedButton: ImageView
    /**
     * Callers can read the button but not replace it.
     */
    lateinit var playerShareButton: ImageView
        private set
    private lateinit var playerForwardButton: ImageView
    private lateinit var playerTitle: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var totalTimePlayerControlGroup: TextView
    private lateinit var currentTimePlayerControlGroup: TextView

    /**
     * Changed only through setRadioMode.
     */
    var isRadioMode = false
        private set
    var totalTimeValue = "00:00:00"
        private set

    constructor(context: Context) : super(context) {
        mPause = ContextCompat.getDrawable(context, R.drawable.ic_player_pause)
        mPlay = ContextCompat.getDrawable(context, R.drawable.ic_player_play)
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mPause = ContextCompat.getDrawable(context, R.drawable.ic_player_pause)
        mPlay = ContextCompat.getDrawable(context, R.drawable.ic_player_play)
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mPause = ContextCompat.getDrawable(context, R.drawable.ic_player_pause)
        mPlay = ContextCompat.getDrawable(context, R.drawable.ic_player_play)
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes) {
        mPause = ContextCompat.getDrawable(context, R.drawable.ic_player_pause)
        mPlay = ContextCompat.getDrawable(context, R.drawable.ic_player_play)
        init()
    }

    /**
     * Takes the child views from the binding and keeps references to them. Every setter below
     * depends on these lateinit fields being set here.
     */
    private fun init() {
        val binding = PlayerControlsBinding.inflate(LayoutInflater.from(context), this)

        orientation = VERTICAL
        // minHeight is given in dp
        minimumHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            minHeight,
            resources.displayMetrics
        ).toInt()

        totalTimePlayerControlGroup = binding.informerPlayerControlsGroupTotalTime
        currentTimePlayerControlGroup = binding.informerPlayerControlsGroupCurrentTime
        playerStartStopButton = binding.informerPlayerButtonPlayPause
        playerShareButton = binding.informerPlayerButtonShare
        playerShareButton.setOnClickListener(shareListener)
        playerSpeedButton = binding.informerPlayerButtonSpeed
        playerTitle = binding.informerPlayerControlsTitle
        playerForwardButton = binding.informerPlayerButtonForward
        playerBackButton = binding.informerPlayerButtonBack
        seekBar = binding.informerPlayerControlsSeekBar
        // Sets the seek bar's range to 0..100, so setProgress and progress use that scale.
        seekBar.max = 100

        // Shows the defaults right away: the play icon, an empty title and "00:00:00" for both
        // times.
        update()
    }

    /**
     * Stored only; it appears on screen at the next update().
     */
    fun setCurrentTime(currentTime: String) {
        currentTimeValue = currentTime
    }

    /**
     * Passing needUpdate = false lets a caller change several values and then call update() once.
     */
    fun setPlay(value: Boolean, needUpdate: Boolean = true) {
        isPlay = value
        if (needUpdate) update()
    }

    /**
     * Runs the listener given to setPlayPauseButtonOnClickListener, as if the user had tapped the
     * button.
     */
    fun clickPlayPauseButton() {
        playerStartStopButton.callOnClick()
    }

    val progress get() = seekBar.progress

    fun onBindShare(pUrl: String, pTitle: String) {
        shareListener.onBind(pUrl, pTitle)
    }

    fun setBackButtonOnClickListener(listener: View.OnClickListener?) {
        playerBackButton.setOnClickListener(listener)
    }

    fun setForwardButtonOnClickListener(listener: View.OnClickListener?) {
        playerForwardButton.setOnClickListener(listener)
    }

    fun setPlayPauseButtonOnClickListener(listener: View.OnClickListener?) {
        playerStartStopButton.setOnClickListener(listener)
    }

    fun setProgress(value: Int) {
        // On API 24 and above the change is animated; older devices jump straight to the new
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(value, true)
        } else {
            @Suppress("DEPRECATION")
            seekBar.progress = value
        }
    }

    fun setRadioMode(value: Boolean) {
        // INVISIBLE rather than GONE keeps the hidden controls' space, so the panel keeps its
        // size.
        val visibility = if (value) INVISIBLE else View.VISIBLE

        playerShareButton.visibility = visibility
        playerSpeedButton.visibility = visibility
        playerForwardButton.visibility = visibility
        playerBackButton.visibility = visibility
        seekBar.visibility = visibility

        currentTimePlayerControlGroup.visibility = visibility
        totalTimePlayerControlGroup.visibility = visibility

        isRadioMode = value
    }

    fun setSeekBarListener(listener: SeekBar.OnSeekBarChangeListener?) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    fun setSpeedButtonOnClickListener(listener: View.OnClickListener?) {
        playerSpeedButton.setOnClickListener(listener)
    }

    fun setTitle(value: String) {
        titleValue = value
    }

    fun setTotalTime(value: String) {
        totalTimeValue = value
    }

    /**
     * Takes the icon from isPlay and the text from the stored strings, so it shows the values from
     * the last setters.
     */
    fun update() {
        val drawable: Drawable? = if (isPlay) mPause else mPlay
        playerStartStopButton.setImageDrawable(drawable)

        playerTitle.text = titleValue

        totalTimePlayerControlGroup.text = totalTimeValue

        currentTimePlayerControlGroup.text = currentTimeValue
    }
}

/*
 * A speed picker overlay with six radio buttons and buttons to apply or cancel. Apply hides the
 * overlay, reports the chosen label's string resource to the optional listener and posts a
 * ChangePlaybackSpeed event. Cancel only hides it and leaves the selection as it is. Touching the
 * dismiss area resets the selection to 1.0 and hides the overlay without posting. show() makes the
 * overlay visible and gives it the parent's height.
 */
package ru.belrolia.reader5.informer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.SelectSpeedBinding
import ru.belrolia.inosmi.R
import ru.belrolia.reader4.event.sound_player.ChangePlaybackSpeed

class SelectSpeedView : RelativeLayout {
    /**
     * In order from 1.00 to 2.25, filled in init.
     */
    private lateinit var buttons: Array<RadioButton>
    /**
     * May be null; the speed event is posted either way.
     */
    private var speedListener: IOnChangedInformerPlayerSpeedListenerInterface? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun closeSelectSpeedFrame() {
        visibility = GONE
    }

    private fun init() {
        val binding = SelectSpeedBinding.inflate(LayoutInflater.from(context), this, true)
        binding.dismissArea.apply {
            // Returns true, so every touch is used here and never reaches the views below; any
            // touch event resets the choice and closes the overlay.
            setOnTouchListener { _, _ ->
                resetSelectedSpeed()
                closeSelectSpeedFrame()
                true
            }
        }
        buttons = arrayOf(
            binding.radio100,
            binding.radio125,
            binding.radio150,
            binding.radio175,
            binding.radio200,
            binding.radio225
        )

        binding.applyButton.apply {
            setOnClickListener {
                closeSelectSpeedFrame()
                sendNewPlaybackSpeed()
            }
        }
        binding.cancelButton.apply {
            setOnClickListener {
                closeSelectSpeedFrame()
            }
        }
    }

    /**
     * Finds the first checked button and maps its id to a speed. For example, radio_175 sends its
     * string resource to the listener and gives 1.75. radio_100 keeps the default of 1.0. If no
     * button is checked, the speed stays 1.0 and the listener is not called.
     */
    private fun sendNewPlaybackSpeed() {
        var speed = 1.0f
        loop@ for (item in buttons) {
            if (item.isChecked) {
                when (item.id) {
                    R.id.radio_225 -> {
                        speedListener?.onChangedPlayerSpeed(R.string.informer_select_speed_dialog_radio_225)
                        speed = 2.25f
                        break@loop

                    }

                    R.id.radio_125 -> {
                        speedListener?.onChangedPlayerSpeed(R.string.informer_select_speed_dialog_radio_125)
                        speed = 1.25f
                        break@loop
                    }

                    R.id.radio_200 -> {
                        speedListener?.onChangedPlayerSpeed(R.string.informer_select_speed_dialog_radio_200)
                        speed = 2.0f
                        break@loop
                    }

                    R.id.radio_100 -> {
                        speedListener?.onChangedPlayerSpeed(R.string.informer_select_speed_dialog_radio_100)
                        break@loop
                    }

                    R.id.radio_175 -> {
                        speedListener?.onChangedPlayerSpeed(R.string.informer_select_speed_dialog_radio_175)
                        speed = 1.75f
                        break@loop
                    }

                    R.id.radio_150 -> {
                        speedListener?.onChangedPlayerSpeed(R.string.informer_select_speed_dialog_radio_150)
                        speed = 1.5f
                        break@loop
                    }
                }
            }
        }
        // Posted in every case, including when no button is checked.
        ChangePlaybackSpeed(speed).post()
    }

    /**
     * Unlike resetSelectedSpeed, this also posts a 1.0 event; the listener is not told.
     */
    fun resetPlaybackSpeed() {
        for (item in buttons) {
            item.isChecked = (item.id == R.id.radio_100)
        }
        ChangePlaybackSpeed(1.0f).post()
    }

    fun resetSelectedSpeed() {
        for (item in buttons) {
            item.isChecked = (item.id == R.id.radio_100)
        }
    }

    fun setChangedPlayerSpeedListener(speedListener: IOnChangedInformerPlayerSpeedListenerInterface?) {
        this.speedListener = speedListener;
    }

    /**
     * The parent must be a View, and layoutParams must already be set. The height is read from the
     * parent now, so it is 0 if the parent has not been laid out yet.
     */
    fun show() {
        visibility = VISIBLE
        layoutParams.height = (parent as View).height
        requestLayout()
    }
}

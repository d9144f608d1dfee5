/*
 * Shows one reaction's icon and background from the reaction_view layout, and grows the icon or
 * shrinks it back with a short animation. Every constructor calls init, which fills the lateinit
 * views that bindReaction, bubbleUp and bubbleDown use. bubbledUp holds the current state, so each
 * direction runs once until the other one is called.
 */
package ru.belrolia.reader5.ui.view

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import app.support.BubbleAnimation
import app.support.DisplayUtils
import app.support.ReactionHelper
import ru.belrolia.inosmi.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.reaction.ReactionUnit

/**
 * Вид одной реакции с анимацией увеличения иконки
 */
class ReactionViewInosmi : RelativeLayout {

    private lateinit var imageIcon: AppCompatImageView
    private lateinit var imageBg: View
    /**
     * Public, so callers can read the state. Writing it directly changes what the next bubbleUp or
     * bubbleDown does.
     */
    var bubbledUp: Boolean = false


    /**
     * A 30 ms buzz from the application-wide vibrator service.
     */
    private fun vibrate() {
        (ReaderApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(30)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    /**
     * Needs API 21, because the four-argument parent constructor exists only from that level.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleres: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleres
    ) {
        init(context)
    }

    fun init(context: Context) {
        gravity = Gravity.CENTER
        // Attaching the layout to this view makes the inflated children its own, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.reaction_view, this, true)
        imageIcon = findViewById(R.id.reaction_image)
        imageBg = findViewById(R.id.reaction_background)
    }

    fun bindReaction(reaction: ReactionUnit, theme: Int) {
        imageIcon.setImageResource(ReactionHelper.getIconRes(reaction))
        ReactionHelper.applyBackground(reaction, imageBg)
    }

    fun bubbleUp(soundsAllow: Boolean) {
        if (bubbledUp) return
        bubbledUp = true
        if (soundsAllow) vibrate()
        // The target is 40 dp in pixels times 1.3, truncated. If 40 dp is 100 px, the icon grows
        // to 130 px.
        val imageSize = (DisplayUtils.dpToPx(DEFAULT_IMAGE_WIDTH) * MAX_SCALE_FACTOR_FOR_IMAGE).toInt()
        val anim: BubbleAnimation = BubbleAnimation(imageIcon, imageSize)
        anim.duration = DURATION_OF_BUBBLE_ANIMATION
        imageIcon.startAnimation(anim)
    }

    fun bubbleDown() {
        if (!bubbledUp) return
        bubbledUp = false
        // Restores the icon to 40 dp in pixels, without vibrating.
        val imageSize = DisplayUtils.dpToPx(DEFAULT_IMAGE_WIDTH)
        val anim: BubbleAnimation = BubbleAnimation(imageIcon, imageSize)
        anim.duration = DURATION_OF_BUBBLE_ANIMATION
        imageIcon.startAnimation(anim)
    }

    companion object {
        const val MAX_SCALE_FACTOR_FOR_IMAGE = 1.3f
        /**
         * Icon width is in dp and the duration is in milliseconds.
         */
        const val DEFAULT_IMAGE_WIDTH = 40
        const val DURATION_OF_BUBBLE_ANIMATION = 130L
    }
}

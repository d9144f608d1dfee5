package ru.belrolia.reader5.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

/** A scaled image view drawn with rounded corners (radius in dp). */
class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScaledImageView(context, attrs, defStyleAttr) {

    private var radiusPx = 0f
    private val clip = Path()
    private val rect = RectF()

    fun setRoundedCorners(radiusDp: Int) {
        radiusPx = radiusDp * resources.displayMetrics.density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (radiusPx > 0) {
            clip.reset()
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            clip.addRoundRect(rect, radiusPx, radiusPx, Path.Direction.CW)
            canvas.clipPath(clip)
        }
        super.onDraw(canvas)
    }
}

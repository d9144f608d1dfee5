package ru.belrolia.reader5.decorator

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.DeviceTypeUtils

/**
 * CarouselTransformer
 *
 * Трансформер страниц горизонтального списка:
 * задаёт правый отступ itemView и сдвигает его по горизонтали
 */
class CarouselTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Recomputed for every page on every scroll step.
        val offpx = DeviceTypeUtils.dpToPx(40)

        val params = page.layoutParams as ViewGroup.MarginLayoutParams
        params.rightMargin = offpx
        page.layoutParams = params

        // Pulls each page toward the centre in step with its offset; position 1 shifts left by
        // offpx, position -1 right by offpx.
        page.translationX = -offpx * position
    }
}

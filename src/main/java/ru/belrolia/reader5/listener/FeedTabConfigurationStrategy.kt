/*
 * Sizes each feed tab to fit its title. onConfigureTab sets the tab text, measures the title with
 * a TextPaint at 16 scaled dp in the regular typeface, and fixes both the custom view width and
 * the tab view width to that measurement plus padding. The first and last tabs get an extra
 * half-padding margin on their outer side. Each tab must already carry a custom view containing
 * tabTextView, since customView is dereferenced with !!.
 */
package ru.belrolia.reader5.listener

import android.graphics.Rect
import android.text.TextPaint
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import com.DimenRes
import com.FontRes
import com.ResourceIds
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import ru.belrolia.reader5.adapter.FeedViewPagerAdapter
import ru.belrolia.reader5.util.regular
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.getScaledFontSize

class FeedTabConfigurationStrategy(private val adapter: FeedViewPagerAdapter?): TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // A null adapter yields an empty title, but any tab past position 0 still reaches
        // adapter!! in the when branches below.
        val tabName = adapter?.getTabName(position) ?: ""
        tab.text = tabName
        val ctx = tab.view.context
        val paint: TextPaint = TextPaint()
        paint.typeface = regular()
        paint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            getScaledFontSize(16),
            ctx.resources.displayMetrics
        )
        
        val rect = Rect()
        tab.customView!!.let { customView ->
            val title = customView.findViewById<TextView>(ResourceIds.tabTextView)
            title.text = tabName
            applyScaledFont(title, FontRes.paragraph_1_r)

            val padding = ctx.resources.getDimensionPixelSize(DimenRes.feed_tab_padding)
            val paddingDevMath = padding / 2

            paint.getTextBounds(tabName, 0, tabName.length, rect)

            val isInsertMargin: Int = when (position) {
                0 -> paddingDevMath
                adapter!!.itemCount - 1 -> paddingDevMath
                else -> 0
            }

            // For example, with text 100 px and padding 20 the width is 100 + 44 + 10 = 154 for a
            // middle tab, plus another 10 for the first or last tab.
            val textWidth = rect.width() + (padding * 2.2).toInt() + paddingDevMath + isInsertMargin

            customView.layoutParams.width = textWidth

            when (position) {
                0 -> (customView.layoutParams as LinearLayout.LayoutParams).leftMargin = paddingDevMath
                adapter!!.itemCount - 1 -> (customView.layoutParams as LinearLayout.LayoutParams).rightMargin = paddingDevMath
            }

            // Both minimum widths are cleared so they cannot raise the tab above the computed
            // textWidth.
            tab.view.minimumWidth = 0
            customView.minimumWidth = 0
            tab.view.layoutParams = LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT)

        }
    }
}

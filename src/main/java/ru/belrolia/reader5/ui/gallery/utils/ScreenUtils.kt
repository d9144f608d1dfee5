/*
 * Converts between dp and pixels, reads screen size, works out drum sizes from screen metrics and
 * dimension resources, and shows or hides the soft keyboard. Methods without a Context argument
 * read metrics and resources through ReaderApp.appContext(), so they need the application to be
 * set up first.
 */
package ru.belrolia.reader5.ui.gallery.utils

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.DeviceTypeUtils
import com.DimenRes
import com.LayoutMode
import ru.belrolia.reader4.ReaderApp
import kotlin.math.min
import kotlin.math.roundToInt

object ScreenUtils {

    fun dpFromPx(context: Context, px: Float) = px / context.resources.displayMetrics.density

    fun getAspect(): Float {
        val context = ReaderApp.appContext()
        val outValue = TypedValue()
        // Reads a float resource, with references resolved, and picks the one-column variant when
        // LayoutMode says so.
        context.resources.getValue(if (LayoutMode.isOneColumn()) DimenRes.drumm_item_aspect_one_column else DimenRes.drumm_item_aspect, outValue, true)

        return outValue.float
    }

    /**
     * Tablet: width times aspect, e.g. 1200 px * 0.5 = 600. Phone: a shorter side of 1080 gives
     * 1080 / 100 * 56 = 604.8, then / 3 * 2 = 403.2, which rounds to 403.
     */
    fun getPhoneDrumHeight(): Int =
        if (DeviceTypeUtils.isTablet()) {
            (scrWPx() * getAspect()).roundToInt()
        } else {
            // two thirds of 56% of the shorter screen side
            (min(DeviceTypeUtils.screenWidth(), DeviceTypeUtils.screenHeight()) / 100.0 * 56 / 3.0 * 2.0).roundToInt()
        }


    fun getPhoneDrumWidth(): Int {
        val shiftRes = if (LayoutMode.isOneColumn()) DimenRes.item_news_hor_card_shift_one_column else DimenRes.item_news_hor_card_shift
        // The shift resource is converted to whole pixels and subtracted from the full screen
        // width.
        return DeviceTypeUtils.screenWidth() - ReaderApp.appContext().resources.getDimensionPixelSize(shiftRes)
    }

    fun hideKeyboard(view: View) {
        try {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            // Failures are only printed, never rethrown, so callers cannot tell whether hiding
            // worked.
            e.printStackTrace()
        }
    }

    fun pxFromDp(context: Context, dp: Float) = dp * context.resources.displayMetrics.density

    fun scrHPx() = ReaderApp.appContext().resources.displayMetrics.heightPixels

    fun scrW(context: Context): Int {
        val dm = context.resources.displayMetrics
        // Width in dp is truncated, e.g. 1080 / 2.75 = 392.7 gives 392.
        return (dm.widthPixels / dm.density).toInt()
    }

    fun scrWPx() = ReaderApp.appContext().resources.displayMetrics.widthPixels

    fun showKeyboard(view: View) {
        // The keyboard is asked for only if the view actually takes focus.
        if (view.requestFocus()) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}

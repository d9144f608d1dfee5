/*
 * Restyles an AlertDialog's title, message and positive and negative buttons with the app's
 * typefaces, its label and tint colors and scaled text styles.
 */
package ru.belrolia.reader5.settings

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ru.belrolia.inosmi.R
import ru.belrolia.reader5.ui.utils.getColorFixed
import ru.belrolia.reader5.util.medium
import ru.belrolia.reader5.util.regular

/**
 * Call this once the dialog is shown, because its views exist only then. The title and message are
 * skipped when they are not found, while both buttons are expected to be present.
 */
fun AlertDialog.setTypefaceInDialog() {
    findViewById<TextView?>(androidx.appcompat.R.id.alertTitle)?.apply {
        typeface = medium()
        setTextColor(getColorFixed(context, R.color.label_primary))
        applyScaledFont(this, R.style.header_4)
    }

    findViewById<TextView?>(android.R.id.message)?.apply {
        typeface = regular()
        setTextColor(getColorFixed(context, R.color.label_primary))
        applyScaledFont(this, R.style.body)
    }

    getButton(DialogInterface.BUTTON_POSITIVE).apply {
        // Turns off the theme's all-caps so the button text keeps the casing it was given.
        isAllCaps = false
        typeface = regular()
        setTextColor(getColorFixed(context, R.color.tint_primary))
        applyScaledFont(this, R.style.body)
    }

    getButton(DialogInterface.BUTTON_NEGATIVE).apply {
        isAllCaps = false
        typeface = regular()
        setTextColor(getColorFixed(context, R.color.tint_primary))
        applyScaledFont(this, R.style.body)
    }
}

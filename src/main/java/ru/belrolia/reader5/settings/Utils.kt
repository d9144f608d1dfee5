/*
 * Helpers for the settings and account screens. They detect radio media by its title, validate
 * name, email and password input, and toggle errors on a TextInputLayout. They also fill two
 * confirmation TextViews with HTML text built from config values, and open BestSettingsActivity
 * when either is tapped. showError hands the valid case to hideError, so both paths leave the
 * error state consistent.
 */
package ru.belrolia.reader5.settings

import android.text.Html
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import ru.belrolia.inosmi.R
import com.AuthHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.reader5.settings.account.getStringById

fun getRadioTitle(): String {
    return getStringById(R.string.text_value_radio_notification)
}

/**
 * return TRUE if 'media' is Radio, FALSE - otherwise
 */
fun isRadioMedia(media: Media) : Boolean {
    // The `when` compares with plain string equality against the localized resource string, so a
    // title that differs in case or wording is not treated as radio.
    return when(media.title) {
        getRadioTitle() -> true
        else -> false
    }
}

/**
 * Only null and "" fail, so a whitespace-only name such as "  " passes.
 */
fun isValidName(name: CharSequence?): Boolean = !name.isNullOrEmpty()

fun isValidEmail(email: CharSequence?): Boolean {
    return if (email.isNullOrEmpty()) {
        false
    } else {
        // matches() requires the entire input to fit Android's email pattern; a matching substring
        // alone is not enough.
        android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}

/**
 * A password must be at least 7 characters long.
 */
fun isPassValid(pass: CharSequence?): Boolean = !pass.isNullOrEmpty() && pass.length >= 7

fun TextInputLayout.hideError() {
    isErrorEnabled = false
    error = ""
}

fun TextInputLayout.showError(valid: Boolean, resId: Int) {
    if (!valid) {
        // The message is resolved through the application instance rather than the layout's own
        // context.
        error = ReaderApp.getInstance().getString(resId)
        isErrorEnabled = true
    } else {
        hideError()
    }
}

fun setupLinkClickHandler(agreementConfirmation: TextView,
                          commentsConfirmation: TextView,
                          resId: Int) {
    val context = agreementConfirmation.context
    // privacy policy source
    val fragmentId = AuthHelper.getConfigValue(90)!!
    // commenting rules source
    val fragmentIdComments = AuthHelper.getConfigValue(370)!!

    // The resource string is a format pattern whose placeholder receives the config value, and
    // Html.fromHtml turns its markup into styled text.
    val agreement = Html.fromHtml(String.format(context.getString(resId), fragmentId))
    val comments = Html.fromHtml(String.format(context.getString(R.string.settings_register_comments), fragmentIdComments))

    agreementConfirmation.text = agreement
    commentsConfirmation.text = comments

    // Both listeners forward the tapped view's id, so BestSettingsActivity can tell which
    // confirmation was chosen. The cast requires the view's context to be an AppCompatActivity.
    agreementConfirmation.setOnClickListener { view ->
        BestSettingsActivity.runBestSettingsActivity(view.context as AppCompatActivity, view.id)
    }
    commentsConfirmation.setOnClickListener { view ->
        BestSettingsActivity.runBestSettingsActivity(view.context as AppCompatActivity, view.id)
    }
}

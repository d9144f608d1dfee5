/*
 * Lets the user ask for a password recovery e-mail. The address is prefilled from the profile
 * flow, which is collected in the injected scope, and the address is valid only while it passes
 * the e-mail check. recoverPassword sends the request on the disk scope; on success it shows the
 * formatted confirmation message and sets isRecoverSent, which the UI reads through
 * getRecoverSent.
 */
package ru.belrolia.di.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import com.Hideable
import com.Validators
import com.SettingsRecoverPasswordViewModel
import com.findActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.belrolia.reader.R
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class DefaultSettingsRecoverPasswordViewModel(
    private val appScopes: AppScopes,
    private val userViewModel: UserViewModel,
    private val scope: CoroutineScope,
    private val progressDialog: Hideable?,
    private val context: Context
) : SettingsRecoverPasswordViewModel {

    private val isRecoverSent = mutableStateOf(false)
    private val email = mutableStateOf("")
    /**
     * Recomputed only when the e-mail state changes.
     */
    private val isDataValid = derivedStateOf {
        Validators.isValidEmail(email.value)
    }
    // Confirmation text up to the e-mail placeholder
    private val confirmEmailText = context
        .getString(R.string.confirm_email_text)
        .substringBefore("%s")

    init {
        // Prefill the e-mail from the loaded profile
        val res = userViewModel.profileStateFlow
        // Null profiles are dropped; a profile without a user leaves the field unchanged, while
        // one with a user overwrites whatever was typed.
        val f = res.filterNotNull()
        // launchIn collects the mapped flow, so the assignment inside map runs once for each
        // profile emitted.
        f.map { value ->
            value.user?.let {
                email.value = it.email
            }
        }.launchIn(scope)
    }

    override fun isDataValid(): Boolean {
        return isDataValid.value
    }

    override fun getEmail(): MutableState<String> {
        return email
    }

    override fun close() {
        // Finishes the hosting activity; if none is found, this does nothing.
        findActivity(context)?.finish()
    }

    override fun recoverPassword() {
        progressDialog?.hide()
        appScopes.disk.launch {
            // On a null or failed response no message is shown and isRecoverSent stays false, so
            // the user can try again.
            val resp = userViewModel.accountRecover(email.value)
            if (resp?.isSuccessful == true) {
                // Here the whole resource text is used, with the e-mail put in place of the
                // placeholder.
                userViewModel.showMessage(
                    String.format(
                        context.getString(R.string.confirm_email_text),
                        email.value
                    )
                )
                isRecoverSent.value = true
            }
        }
    }

    override fun getRecoverSent(): MutableState<Boolean> {
        return isRecoverSent
    }

    /**
     * This is the text before the first "%s"; if the resource has no placeholder, the whole string
     * is returned.
     */
    override fun getConfirmEmailText(): String {
        return confirmEmailText
    }
}

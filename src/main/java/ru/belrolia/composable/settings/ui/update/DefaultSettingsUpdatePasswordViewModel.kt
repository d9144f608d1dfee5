/*
 * Holds the two fields of a change-password form as Compose state, works out from them whether the
 * new password may be sent, and sends it through userViewModel. updatePassword reads both fields
 * when its coroutine runs on appScopes.disk. On a successful response it shows a confirmation
 * message, waits, then finishes the hosting activity.
 */
package ru.belrolia.composable.settings.ui.update

import android.content.Context
import com.Validators.isValidPassword
import com.findActivity
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.belrolia.reader.R
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class DefaultSettingsUpdatePasswordViewModel(
    private val appScopes: AppScopes,
    private val userViewModel: UserViewModel,
    private val scope: CoroutineScope,
    private val dialog: LoadingDialog?,
    private val context: Context
) : SettingsUpdatePasswordViewModel {

    /**
     * Both fields are read when updatePassword's coroutine runs, so the values sent are the ones
     * current at that moment.
     */
    override val newPassword = mutableStateOf("")
    override val confirmPassword = mutableStateOf("")

    /**
     * True only when confirmPassword passes isValidPassword and repeats newPassword.
     */
    private val newPassValid = derivedStateOf {
        val confirmPassword = confirmPassword.value
        val newPassword = newPassword.value
        isValidPassword(confirmPassword) && confirmPassword == newPassword
    }

    /**
     * Reading this during composition subscribes the caller to newPassValid, which recomputes only
     * when either field changes.
     */
    override val isNewPassValid: Boolean
        get() = newPassValid.value

    override fun updatePassword() {
        // The dialog is hidden before the request is launched, not after it completes.
        dialog?.hide()
        appScopes.disk.launch {
            // A null result skips the whole let block, so no message is shown and the screen stays
            // open, the same as for an unsuccessful response.
            userViewModel.userUpdatePass(
                newPassword.value,
                confirmPassword.value
            )?.let { response ->
                if(!response.isSuccessful){
                    return@launch
                }
                val message = context.getString(R.string.password_changed)
                userViewModel.showMessage(message)
                // Keep the screen open briefly so the message can be seen.
                delay(1000)
                // findActivity may return null, and then the screen is not finished.
                context.findActivity()?.finish()
            }
        }
    }
}

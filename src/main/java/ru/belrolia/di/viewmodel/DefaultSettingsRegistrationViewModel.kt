/*
 * Holds the sign-up form for a registration screen as Compose states, checks it, and runs sign-up
 * and account confirmation on the disk coroutine scope. A derived state follows the four field
 * states, so `isDataValid` changes whenever any field is edited. `signUp` sets `signUpSuccess`
 * only after both the sign-up call and the name update succeed. `close` then reads that flag to
 * choose the activity result.
 */
package ru.belrolia.di.viewmodel

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import com.RegistrationViewModel
import com.Validators
import com.findActivity
import com.finish
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.belrolia.reader.R
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class DefaultSettingsRegistrationViewModel(
    private val scope: CoroutineScope,
    private val context: Context,
    private val userViewModel: UserViewModel,
    private val appScopes: AppScopes,
):
    RegistrationViewModel {
    override val signUpSuccess: MutableState<Boolean> = mutableStateOf(false)
    override val firstName: MutableState<String> = mutableStateOf("")
    override val lastName: MutableState<String> = mutableStateOf("")
    override val email: MutableState<String> = mutableStateOf("")
    override val password: MutableState<String> = mutableStateOf("")

    /**
     * The derived state recomputes only when one of the four states it reads changes. The password
     * only has to be non-empty, while the names and the email go through the stricter validators.
     */
    private val dataValidState: State<Boolean> = derivedStateOf {
        Validators.isNotEmpty(password.value) &&
        Validators.isValidName(firstName.value) &&
        Validators.isValidName(lastName.value) &&
        Validators.isValidEmail(email.value)
    }

    /**
     * Each read goes through the derived state, so a composable that reads this property
     * recomposes when validity flips.
     */
    override val isDataValid: Boolean get() = dataValidState.value

    /**
     * Does nothing when the context does not resolve to an activity. After a sign-up the new user is
     * signed in, so the screen answers OK as sign-in does.
     */
    override fun close() {
        context.findActivity()?.also {
            if (signUpSuccess.value) it.setResult(Activity.RESULT_OK)
            it.finish(isRootActivity = true)
        }
    }

    override fun signUp() {
        // The network work runs on the disk scope instead of the caller's thread, so `signUp`
        // returns at once and the result arrives later through `signUpSuccess`.
        appScopes.disk.launch {
            val resp = userViewModel.userSignup(email.value, password.value)
            // A null or unsuccessful reply ends the coroutine silently and leaves `signUpSuccess`
            // false. The name update, with null as its third argument, runs only after the account
            // exists.
            if (resp != null && resp.isSuccessful) {
                val updateResp = userViewModel.userUpdateInfo(firstName.value, lastName.value, null)
                if (updateResp != null && updateResp.isSuccessful) {
                    signUpSuccess.value = true
                }
            }
        }
    }

    override fun confirmAccount() {
        appScopes.disk.launch {
            val resp = userViewModel.accountConfirm()
            if (resp != null && resp.isSuccessful) {
                // Only success produces a message, and a failed or null reply shows nothing.
                userViewModel.showMessage(context.getString(R.string.sent))
            }
        }
    }

}

/*
 * Backs an edit-profile form with three Compose state fields, a derived validity flag over them,
 * and an update call. On construction it collects the profile flow in the given scope and copies
 * each non-null user into the fields. Later profile emissions therefore overwrite whatever has
 * been typed. updateUserInfo always sends both names, and sends the email only when
 * userAccountPrefs reports it changed. On success it shows a message, waits, then finishes the
 * activity.
 */
package ru.belrolia.composable.settings.ui.update

import android.content.Context
import ru.belrolia.reader5.settings.isValidEmail
import ru.belrolia.reader5.settings.isValidName
import com.findActivity
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.belrolia.reader.R
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class DefaultSettingsUpdateUserInfoViewModel(
    private val dialog: LoadingDialog?,
    private val context: Context,
    scope: CoroutineScope,
    private val appScopes: AppScopes,
    private val userViewModel: UserViewModel,
    private val userAccountPrefs: UserAccountPrefs
) : SettingsUpdateUserInfoViewModel {

    override val email = mutableStateOf("")
    override val firstName = mutableStateOf("")
    override val lastName = mutableStateOf("")

    /**
     * Recomputed only when one of the three fields changes. All three validators must pass.
     */
    private val newInfoValid = derivedStateOf {
        val firstName = firstName.value
        val lastName = lastName.value
        val email = email.value
        isValidName(firstName) && isValidName(lastName) && isValidEmail(email)
    }

    /**
     * The map step is used only for its side effects, and launchIn keeps collecting until scope is
     * cancelled. An emission whose user is null leaves the fields untouched.
     */
    init {
        // Fill the form with the current profile data.
        userViewModel.profileStateFlow
            .filterNotNull()
            .map { resp ->
                resp.user?.let {
                    lastName.value = it.lastName
                    firstName.value = it.firstName
                    email.value = it.email
                }
            }
            .launchIn(scope)
    }

    override val isNewInfoValid: Boolean
        get() = newInfoValid.value

    /**
     * Evaluated anew on each read by passing the current email text to userAccountPrefs.isChanged.
     */
    val isEmailChanged: Boolean
        get() = userAccountPrefs.isChanged(email.value)

    override fun updateUserInfo() {
        // The dialog is hidden before the request is launched, not after it completes.
        dialog?.hide()
        appScopes.disk.launch {
            // The email goes out as null when isEmailChanged is false; for example, an unedited
            // address sends only the two names. A null response or a failed one leaves the screen
            // open.
            userViewModel.userUpdateInfo(
                firstName.value,
                lastName.value,
                email.value.takeIf { isEmailChanged }
            )?.let { response ->
                if(!response.isSuccessful){
                    return@launch
                }
                val message = context.getString(R.string.info_changed)
                userViewModel.showMessage(message)
                // Keep the screen open briefly so the message can be seen.
                delay(1000)
                // findActivity may return null, and then the screen is not finished.
                context.findActivity()?.finish()
            }
        }
    }
}

/*
 * Backs a tech-support feedback form with Compose state: the email and message text are mutable
 * states, and validity, edit permission and a remaining-characters label are derived from them. A
 * snapshot flow started in the constructor keeps the label current for as long as the passed scope
 * lives. sendRequest shows the progress dialog, sends the form on the disk scope, hides the dialog
 * and reports the Boolean result, and on success finishes the hosting activity a second later.
 */
package ria.ui.viewmodels.settings.feedback

import android.content.Context
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import com.ClickAction
import com.FeedbackRequest
import com.ProgressDialog
import com.SettingsTechSupportViewModel
import com.StringChecks
import com.findActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.core.di.internal.AppScopes

internal class DefaultSettingsTechSupportViewModel(
    private val appScopes: AppScopes,
    private val issuerProvider: IssuerProvider,
    private val symbolsLeftTemplate: String,
    email: String,
    scope: CoroutineScope,
    private val progressDialog: ProgressDialog?,
    private val context: Context,
    private val appId: String,
    private val userId: String,
    private val feedbackUrl: String,
    private val onResult: ClickAction
) : SettingsTechSupportViewModel {
    override val emailState = mutableStateOf(email)
    override val textState = mutableStateOf("")
    /**
     * True only when the email passes StringChecks and the message has at least one character.
     */
    private val dataValid = derivedStateOf {
        StringChecks.isValid(emailState.value) && textState.value.isNotEmpty()
    }
    private val editEnabled = derivedStateOf {
        // Strictly less than, so exactly 500 characters already turns editing off.
        textState.value.length < SYMBOLS_LIMIT
    }
    override val symbolsLeftState = mutableStateOf<String>("")

    init {
        snapshotFlow { textState.value }.map {
            // With 120 characters typed, the template gets 380 and 500. This side effect runs only
            // because launchIn collects the flow.
            symbolsLeftState.value = String.format(symbolsLeftTemplate, SYMBOLS_LIMIT - it.length, SYMBOLS_LIMIT)
        }.launchIn(scope)
    }

    override fun isDataValid(): Boolean {
        return dataValid.value
    }

    override val isEditEnabled: Boolean
        get() = editEnabled.value

    override fun sendRequest() {
        progressDialog?.show()
        appScopes.disk.launch {
            appScopes.disk.launch {
                (FeedbackRequest().send(
                    emailState.value,
                    textState.value,
                    issuerProvider.issuer,
                    context,
                    appId,
                    userId,
                    feedbackUrl
                )).also { result ->
                    progressDialog?.hide()
                    // The callback gets the result before any delay, so it can show the outcome
                    // while the screen is still open.
                    onResult(result)
                    if (result) {
                        delay(AFTER_RESPONSE_DELAY)
                        // If no activity is found from the context, nothing is finished.
                        context.findActivity()?.finish()
                    }
                }
            }
        }
    }

    companion object {
        const val SYMBOLS_LIMIT = 500
        private const val AFTER_RESPONSE_DELAY: Long = 1_000
    }
}

package ria.ui.viewmodels.settings.feedback

import android.content.Context
import com.ClickAction
import com.CoroutineBuilders
import com.Delays
import com.FeedbackRequest
import com.FlowLaunchers
import com.ProgressDialog
import com.SettingsTechSupportViewModel
import com.StateFactory
import com.StringChecks
import com.ViewModelScope
import com.findActivity
import kotlinx.coroutines.flow.map
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.core.di.internal.AppScopes

internal class DefaultSettingsTechSupportViewModel(
    private val appScopes: AppScopes,
    private val issuerProvider: IssuerProvider,
    private val symbolsLeftTemplate: String,
    email: String,
    scope: ViewModelScope,
    private val progressDialog: ProgressDialog?,
    private val context: Context,
    private val appId: String,
    private val userId: String,
    private val feedbackUrl: String,
    private val onResult: ClickAction
) : SettingsTechSupportViewModel {
    override val emailState = StateFactory.mutableState(email)
    override val textState = StateFactory.mutableState("")
    private val dataValid = StateFactory.derivedState {
        // Sending needs both a valid email and a non-empty message.
        StringChecks.isValid(emailState.value) && textState.value.isNotEmpty()
    }
    private val editEnabled = StateFactory.derivedState {
        // Editing is allowed only below the limit, so it turns off once the text reaches exactly
        // 500 characters.
        textState.value.length < SYMBOLS_LIMIT
    }
    override val symbolsLeftState = StateFactory.mutableState<String>("")

    init {
        FlowLaunchers.launchIn(StateFactory.snapshotFlow { textState.value }.map {
            // Recomputed on every text change, starting with the empty text. The template takes
            // the count left, then the limit: 120 typed characters give 380 and 500.
            symbolsLeftState.value = String.format(symbolsLeftTemplate, SYMBOLS_LIMIT - it.length, SYMBOLS_LIMIT)
        }, scope)
    }

    override fun isDataValid(): Boolean {
        return dataValid.value
    }

    override val isEditEnabled: Boolean
        get() = editEnabled.value

    override fun sendRequest() {
        progressDialog?.show()
        CoroutineBuilders.launch(appScopes.disk) {
            CoroutineBuilders.launch(appScopes.disk) {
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
                    onResult(result)
                    // onResult gets both outcomes. Only a successful send waits one second and
                    // then closes the hosting activity, if one is found.
                    if (result) {
                        Delays.delay(AFTER_RESPONSE_DELAY)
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

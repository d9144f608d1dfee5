/*
 * Hosts the tech-support screen in a Fragment through a ComposeView. During composition it
 * resolves the scopes and issuer provider from Koin and reads the user's email from the profile
 * flow of UserViewModel. These go with the app user id and an auth token into
 * TechSupportFactory.create, and the resulting view model is passed to SettingsTechSupport inside
 * MaterialTheme. When a ticket is created, userVM shows a success message.
 */
package ru.belrolia.radioSp21.settings.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

import com.AuthHelper
import com.TechSupportFactory

import org.koin.android.ext.android.get

import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import ru.belrolia.riadata.settings.model.UserResp

class FragmentSettingsTechSupport : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()

        return ComposeView(context).apply {
            // Disposes the composition when the view is detached from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            // Resolved once, outside setContent, so the profile collection and the ticket callback
            // share one instance.
            val userVM: UserViewModel = get()

            setContent {
                // collectAsState makes the content recompose whenever the profile flow emits a new
                // value.
                val userResp = getUserResp(userVM.profileStateFlow.collectAsState())

                val scopes: AppScopes = get()
                val issuerProvider: IssuerProvider = get()

                // create is not wrapped in remember, so it is called again on every recomposition,
                // for example after a profile update.
                val vm = TechSupportFactory.create(
                    scopes = scopes,
                    issuerProvider = issuerProvider,
                    urlPattern = "%d / %d",
                    userEmail = userResp?.user?.email ?: "",
                    androidAppId = "ru.belrolia.inosmi",
                    extUserId = ApiEngineHelper.getInstance().getUserId(ReaderApp.getAppContext()),
                    extAuthToken = AuthHelper.getAuthToken(110)!!,
                    onTicketCreated = { ticket ->
                        userVM.showMessage(context.getString(R.string.settings_feedback_successful))
                    }
                )

                MaterialTheme {
                    SettingsTechSupport(vm)
                }
            }
        }
    }

    private fun getUserResp(state: State<UserResp?>): UserResp? {
        return state.value
    }

}

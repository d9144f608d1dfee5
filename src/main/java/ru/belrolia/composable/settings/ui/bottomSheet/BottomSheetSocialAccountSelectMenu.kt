/*
 * Lists the social login providers the account can still link, as rows in a scrollable column
 * shown inside a bottom sheet. The already linked providers are collected from the view model's
 * visibleProviders flow, so the menu recomposes when that flow emits. Tapping a row first calls
 * closeDialog and then asks the view model to connect that provider.
 */
package ru.belrolia.composable.settings.ui.bottomSheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.SettingsAccountDetailedViewModel
import ru.belrolia.radioSp21.compose.views.SettingsViewIconTextRow
import ru.belrolia.reader.R
import ru.belrolia.riadata.settings.consts.ProviderId

@Composable
fun BottomSheetSocialAccountSelectMenu(vm: SettingsAccountDetailedViewModel, closeDialog: () -> Unit) {
    val scrollState = rememberScrollState()
    // Despite the flow's name, its values are treated as linked providers: any provider present in
    // it is hidden from the menu. If both providers are present, the column renders empty.
    val linkedProviders by vm.visibleProviders.collectAsState()
    Box(Modifier) {
        // A local helper so both rows share the same dismiss-then-connect sequence.
        fun onProviderSelected(providerId: ProviderId) {
            dismissAndSelectProvider(closeDialog, vm, providerId)
        }

        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .background(colorResource(R.color.background_other)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Offer only the providers that are not linked yet
            if (!linkedProviders.contains(ProviderId.vkontakte)) {
                SettingsViewIconTextRow(
                    text = R.string.settings_login_vk,
                    icon = R.drawable.ic_vkontakte_bw,
                    bgColorId = R.color.background_other,
                    onClick = { onProviderSelected(ProviderId.vkontakte) }
                )
            }
            if (!linkedProviders.contains(ProviderId.odnoklassniki)) {
                SettingsViewIconTextRow(
                    text = R.string.settings_login_class,
                    icon = R.drawable.ic_odnoklassniki_bw,
                    bgColorId = R.color.background_other,
                    onClick = { onProviderSelected(ProviderId.odnoklassniki) }
                )
            }
        }

    }
}

/**
 * closeDialog runs before connectSocialNetwork, so the sheet starts closing before the provider
 * connection is requested.
 */
fun dismissAndSelectProvider(
    closeDialog: () -> Unit,
    vm: SettingsAccountDetailedViewModel,
    providerId: ProviderId
) {
    closeDialog.invoke()
    vm.connectSocialNetwork(providerId)
}

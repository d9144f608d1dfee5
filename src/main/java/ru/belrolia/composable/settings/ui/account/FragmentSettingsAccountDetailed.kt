/*
 * Shows the account settings screen as Compose content inside a fragment: a scrolling column with
 * the user image and info, edit rows and linked social providers, a fixed bottom area with logout
 * and delete buttons, and a modal bottom sheet for choosing a social account. onCreateView gets
 * both view models from Koin-provided dependencies and passes them to rootView, which owns the
 * sheet state, and then on to ContentMain. Dialogs follow state held on the detailed view model:
 * selectedProvider, exitDialogVisible and deleteDialogVisible are set by clicks and cleared by the
 * dialog callbacks. Each item that arrives on the view model's events channel opens the bottom
 * sheet.
 */
package ru.belrolia.composable.settings.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.SettingsAccountDetailedViewModel
import com.SettingsAccountUserInfoViewModel
import com.BuildFlags
import com.accountInfo
import com.accountViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import ru.belrolia.composable.settings.ui.bottomSheet.BottomSheetBase
import ru.belrolia.composable.settings.ui.bottomSheet.BottomSheetSocialAccountSelectMenu
import ru.belrolia.composable.settings.ui.views.SettingsViewDetailedUserImage
import ru.belrolia.composable.settings.ui.views.SettingsViewDetailedUserInfo
import ru.belrolia.radioSp21.compose.SettingsDivider
import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.views.SettingsViewIconTextRow
import ru.belrolia.radioSp21.settings.dialogs.showDeleteAccountDialog
import ru.belrolia.radioSp21.settings.dialogs.showExitAccountDialog
import ru.belrolia.radioSp21.settings.dialogs.showSocialNetworkDisconnectDialog
import ru.belrolia.reader.R
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class FragmentSettingsAccountDetailed : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = ComposeView(requireContext()).apply {
        // The composition is disposed when the view tree's lifecycle is destroyed, so the Compose
        // content is released together with the fragment's view.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        setContent {
            MaterialTheme {
                // Both models are built inside the composition from the same Koin UserViewModel;
                // only the detailed model also takes AppScopes.
                val vm = accountViewModel(
                    get<UserViewModel>(),
                    get<AppScopes>()
                )
                val vmInfo = accountInfo(get<UserViewModel>())

                rootView(vm = vm, vmInfo = vmInfo)
            }

        }
    }

    @Composable
    fun rootView(vm: SettingsAccountDetailedViewModel, vmInfo: SettingsAccountUserInfoViewModel) {
        val scope = rememberCoroutineScope()
        val bottomSheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden
        )

        // Keyed on Unit, so this runs once when rootView enters the composition. Each element
        // received from vm.events calls show(), and shareIn with SharingStarted.Eagerly starts
        // collecting at once in the remembered scope, with a replay of one.
        LaunchedEffect(Unit) {
            vm.events.receiveAsFlow().onEach {
                bottomSheetState.show()
            }.shareIn(scope, SharingStarted.Eagerly, 1)
        }


        BottomSheetBase(
            modalBottomSheetState = bottomSheetState,
            sheetContent = {
                BottomSheetSocialAccountSelectMenu(vm) {
                    // hide() is a suspend call, so the non-suspending sheet callback launches it
                    // on the scope remembered above.
                    scope.launch {
                        bottomSheetState.hide()
                    }
                }
            },
            content = {
                ContentMain(
                    vm = vm, vmInfo = vmInfo
                )
            }
        )
    }

    @Composable
    private fun ContentMain(vm: SettingsAccountDetailedViewModel, vmInfo: SettingsAccountUserInfoViewModel) {
        val scroll = rememberScrollState()
        // Collected as state, so any change to the visible providers recomposes the social rows
        // below.
        val providers by vm.visibleProviders.collectAsState()

        Box(Modifier.fillMaxSize()) {
            // The background and the 200dp bottom padding sit inside verticalScroll, so they
            // belong to the scrolled content. The padding lets the last rows scroll clear of the
            // 130dp button column that is drawn over the bottom of the Box.
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .verticalScroll(scroll)
                    .background(colorResource(id = R.color.background_other))
                    .padding(bottom = 200.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                SettingsViewDetailedUserImage(
                    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                    vmUserInfo = vmInfo,
                )
                SettingsViewDetailedUserInfo(
                    modifier = Modifier.padding(bottom = 24.dp),
                    vmUserInfo = vmInfo,
                )
                SettingsDivider()
                SettingsViewIconTextRow(
                    text = R.string.profile_settings_edit_info,
                    icon = R.drawable.edit_icon,
                    onClick = { vm.openUserInfoUpdate() })
                SettingsViewIconTextRow(
                    text = R.string.profile_settings_edit_password,
                    icon = R.drawable.password_icon,
                    onClick = { vm.openPassChange() })
                SettingsDivider()
                // The whole social section, including its closing divider, is shown only when the
                // build flag allows it.
                if (BuildFlags.socialEnabled()) {
                    // The add row shows only while fewer than four providers are visible. For
                    // example, three linked providers still show it, and a fourth hides it.
                    if (providers.size < 4) {
                        SettingsViewIconTextRow(
                            text = R.string.add_social_network,
                            icon = R.drawable.social_icon,
                            onClick = { vm.sendEvent() }
                        )
                    }
                    // Tapping a provider row only sets selectedProvider. The disconnect dialog
                    // near the end of ContentMain reacts to that value.
                    if (providers.contains(ProviderId.vkontakte)) {
                        SettingsViewIconTextRow(
                            text = R.string.settings_login_vk,
                            icon = R.drawable.ic_vkontakte_bw,
                            onClick = { vm.selectProvider(ProviderId.vkontakte) })
                    }
                    // A linked Google account is disconnected right away, without a row
                    if (providers.contains(ProviderId.google)) {
                        // Runs during composition and then clears the selection, so no disconnect
                        // dialog opens for this provider.
                        vm.disconnectSocialNetwork(ProviderId.google)
                        vm.selectProvider(null)
                    }
                    if (providers.contains(ProviderId.odnoklassniki)) {
                        SettingsViewIconTextRow(
                            text = R.string.settings_login_class,
                            icon = R.drawable.ic_odnoklassniki_bw,
                            onClick = { vm.selectProvider(ProviderId.odnoklassniki) })
                    }
                    SettingsDivider()
                }
            }

            // Declared after the scrolling column in the same Box, so it is drawn on top of it at
            // the bottom edge, with 8dp between its children.
            Column(
                modifier = Modifier
                    .height(130.dp)
                    .align(Alignment.BottomCenter)
                    .background(colorResource(id = R.color.background_other)),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                SettingsTextButton(
                    textId = R.string.logout_account,
                    onClick = { vm.setExitDialogVisible(true) })
                SettingsTextButton(
                    textId = R.string.profile_remove_account,
                    textColorId = R.color.error,
                    bgColorId = R.color.background_other,
                    onClick = { vm.setDeleteDialogVisible(true) })
                Spacer(Modifier.height(8.dp))
            }

            // The disconnect dialog stays up while a provider is selected. OK first disconnects
            // that provider, and both OK and dismiss reset the selection to null, which removes
            // the dialog on the next recomposition.
            vm.selectedProvider.value?.let { providerId ->
                showSocialNetworkDisconnectDialog(providerId,
                    onOk = {
                        vm.disconnectSocialNetwork(providerId)
                        vm.selectProvider(null)
                    },
                    onDismissRequest = {
                        vm.selectProvider(null)
                    }
                )
            }
            // Reading exitDialogVisible.value here makes the Box recompose when the flag changes.
            // OK logs out and then hides the dialog.
            if (vm.exitDialogVisible.value) {
                showExitAccountDialog(
                    onOk = {
                        vm.accountExit()
                        vm.setExitDialogVisible(false)
                    },
                    onDismiss = { vm.setExitDialogVisible(false) })
            }
            // Confirming calls accountDelete, then accountExit, then clears the flag. Dismissing
            // only clears the flag.
            if (vm.deleteDialogVisible.value) {
                showDeleteAccountDialog(
                    onOk = {
                        vm.accountDelete()
                        vm.accountExit()
                        vm.setDeleteDialogVisible(false)
                    },
                    onDismiss = { vm.setDeleteDialogVisible(false) })
            }
        }
    }

    /**
     * The private extensions below write straight into the view model's dialog flags, which the
     * checks in ContentMain read to show or hide each dialog.
     */
    private fun SettingsAccountDetailedViewModel.setDeleteDialogVisible(visible: Boolean) {
        deleteDialogVisible.value = visible
    }

    private fun SettingsAccountDetailedViewModel.setExitDialogVisible(visible: Boolean) {
        exitDialogVisible.value = visible
    }
}

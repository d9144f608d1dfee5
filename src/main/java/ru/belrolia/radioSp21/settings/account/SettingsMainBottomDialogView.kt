/*
 * Hosts a modal bottom sheet with an auth menu that starts hidden and opens when the view model's
 * refresh trigger changes. A one-time effect resets the trigger and then observes it, while the
 * menu's callback hides the sheet again through the composition's coroutine scope.
 */
package ru.belrolia.radioSp21.settings.account

import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import com.SettingsMainViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import ru.belrolia.composable.settings.ui.bottomSheet.BottomSheetAuthMenu
import ru.belrolia.composable.settings.ui.bottomSheet.BottomSheetBase

@Composable
fun SettingsMainBottomDialogView(vmMain: SettingsMainViewModel) {
    val state = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit){
        // Resetting to 0 before observing means the first value seen is 0, so the sheet stays
        // hidden on entry.
        vmMain.getRefreshTrigger().value = 0
        // Shows the sheet whenever the countdown becomes non-zero; the flow runs in the composition scope
        snapshotFlow { vmMain.getRefreshTrigger().value }.onEach {
            // Any non-zero value, such as 5, opens the sheet, but a later return to 0 does not
            // hide it.
            if(it != 0L){state.show()}
        }.shareIn(scope, SharingStarted.Eagerly, 1)
    }

    BottomSheetBase(
        modalBottomSheetState = state,
        sheetContent = {
            BottomSheetAuthMenu(vmMain, {
                // hide() suspends, so it has to be launched from the plain callback.
                scope.launch { state.hide() }
            })
        }
    ){ }
}

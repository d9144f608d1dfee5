/*
 * Holds one composable lambda in a singleton object; when invoked, it lays out an empty Box that
 * stretches to fill the space its parent allows.
 */
package ru.belrolia.radioSp21.settings.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsSettingsMainBottomDialogViewKt {
    // Empty box filling all available space
    val lambda1: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize()) {
        }
    }
}

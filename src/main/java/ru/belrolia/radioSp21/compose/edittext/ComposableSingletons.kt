/*
 * Holds one shared composable lambda that draws an empty Text.
 */
package ru.belrolia.radioSp21.compose.edittext

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    val emptyText: @Composable () -> Unit = {
        Text("")
    }
}

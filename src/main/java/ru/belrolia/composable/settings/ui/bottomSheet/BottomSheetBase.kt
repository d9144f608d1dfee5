/*
 * Wraps screen content in a Material modal bottom sheet with shared styling and back-press
 * handling. The caller owns the ModalBottomSheetState and decides when to show the sheet. This
 * composable only renders the sheet, pads and colors its body, and hides it on back press while it
 * is visible.
 */
package ru.belrolia.composable.settings.ui.bottomSheet

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ru.belrolia.reader.R

/**
 * Both the sheet and the screen content come in as lambdas; the sheet body runs inside a Box, so
 * it gets BoxScope for alignment.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheetBase(
    modalBottomSheetState: ModalBottomSheetState,
    sheetContent: @Composable BoxScope.() -> Unit,
    content: @Composable () -> Unit,
) {
    // hide() is a suspend function, so the back callback needs a scope tied to this composition to
    // launch it from.
    val coroutineScope = rememberCoroutineScope()
    // While the sheet is visible, back press hides it
    BackHandler(enabled = modalBottomSheetState.isVisible) {
        coroutineScope.launch {
            modalBottomSheetState.hide()
        }
    }

    // The sheet background matches the inner Box color, so the 16dp padding outside the Box shows
    // the same color as the body.
    ModalBottomSheetLayout(
        sheetContent = {
            Box(modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(colorResource(R.color.background_other))) {
                sheetContent.invoke(this)
            }
        },
        sheetState = modalBottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp),
        sheetBackgroundColor = colorResource(R.color.background_other),
        scrimColor = colorResource(R.color.black_semitransparent),
        content = {
            content.invoke()
        }
    )
}

/*
 * Slides the given content vertically in when isVisible becomes true and out when it becomes
 * false, leaving the visible/hidden state to the caller.
 */
package ru.belrolia.radioSp21.compose.animations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.AnimationSpecs

@Composable
fun SlideAnimatedView(
    isVisible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Both offset lambdas return the full height, so content enters from one full height below its
    // place and exits to that same offset, with both directions timed by AnimationSpecs.
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier,
        enter = slideInVertically(
            animationSpec = AnimationSpecs.intOffsetSpec()
        ) { fullHeight -> fullHeight },
        exit = slideOutVertically(
            animationSpec = AnimationSpecs.intOffsetSpec()
        ) { fullHeight -> fullHeight }
    ) {
        content()
    }
}

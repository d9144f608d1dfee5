/*
 * Shows a small circular avatar whose layers depend on the logged-in value from the main settings
 * view model. When that value is true, a resource placeholder and the Coil-loaded remote photo are
 * stacked. In every case, a universal avatar is drawn on top until the photo's success callback
 * marks it loaded.
 */
package ru.belrolia.composable.settings.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.DrawableResources
import com.SettingsMainViewModel
import com.SettingsAccountUserInfoViewModel
import com.imageRequestBuilder

@Suppress("unused", "UNUSED_PARAMETER")
@Composable
public fun SettingsViewMainUserImage(
    modifier: Modifier = Modifier,
    vmUserInfo: SettingsAccountUserInfoViewModel,
    vmMain: SettingsMainViewModel,
    avatarSizeDp: Dp = 40.dp,
) {
    val originSettings by vmMain.getLoggedIn()
    val isOriginSettingsEnabled = originSettings
    val avatarResId by vmUserInfo.avatarPlaceholder
    val photoUrl by vmUserInfo.avatarUrl

    // Keyed on the logged-in value, so any change of it resets the flag to false; for example,
    // logging out after a photo loaded brings the universal avatar back and drops the photo
    // layers.
    var imageLoaded by remember(isOriginSettingsEnabled) { mutableStateOf(false) }

    Box(modifier = modifier.clip(CircleShape), contentAlignment = Alignment.Center) {
        if (isOriginSettingsEnabled) {
            Image(
                modifier = Modifier.size(avatarSizeDp),
                painter = painterResource(id = avatarResId),
                contentDescription = "",
            )
            Image(
                modifier = Modifier.size(avatarSizeDp),
                painter = rememberAsyncImagePainter(
                    model = imageRequestBuilder()
                        .data(photoUrl)
                        .listener(
                            onSuccess = { _, _ -> imageLoaded = true },
                            onStart = {},
                            onError = { _, _ -> },
                            onCancel = { }
                        )
                        .build()
                ),
                contentScale = ContentScale.Crop,
                contentDescription = "",
            )
        }
        // Drawn last and at full avatar size, this image covers the other layers; when logged out
        // no request runs, so the flag never turns true and only this image is seen.
        if (imageLoaded.not()) {
            Image(
                modifier = Modifier.size(avatarSizeDp),
                painter = painterResource(id = DrawableResources.avatar_universal),
                contentDescription = "",
            )
        }
    }
}

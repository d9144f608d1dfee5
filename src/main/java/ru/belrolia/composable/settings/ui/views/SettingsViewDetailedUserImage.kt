/*
 * Shows a circular avatar by stacking three images in a Box clipped to a circle: a resource
 * placeholder, the remote photo loaded through Coil from the view model's URL, and a camera badge.
 * The Box draws later children over earlier ones, so the photo covers the placeholder once it
 * paints. A local flag, set only by the request's success callback, decides whether the badge is
 * still shown.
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
import com.SettingsAccountUserInfoViewModel
import com.imageRequestBuilder

@Suppress("unused", "UNUSED_PARAMETER")
@Composable
public fun SettingsViewDetailedUserImage(
    modifier: Modifier = Modifier,
    vmUserInfo: SettingsAccountUserInfoViewModel,
    avatarSizeDp: Dp = 70.dp,
) {
    val avatarResId by vmUserInfo.avatarPlaceholder
    val photoUrl by vmUserInfo.avatarUrl

    // Remembered with no key, so once a load succeeds the flag stays true for as long as this call
    // stays in the composition, even if the URL later changes.
    var imageLoaded by remember { mutableStateOf(false) }
    Box(modifier = modifier.clip(CircleShape), contentAlignment = Alignment.Center) {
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
        // The badge remains after an error or cancel, since those callbacks leave the flag false.
        if (imageLoaded.not()) {
            Image(
                modifier = Modifier.align(Alignment.BottomEnd),
                painter = painterResource(id = DrawableResources.camera_avatar),
                contentDescription = "",
            )
        }
    }
}

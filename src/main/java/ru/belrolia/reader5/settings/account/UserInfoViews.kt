package ru.belrolia.reader5.settings.account

import android.view.View
import com.nostra13.universalimageloader.core.ImageLoader
import org.koin.mp.KoinPlatform
import ru.belrolia.inosmi.ui.view.MediumTextView
import ru.belrolia.reader5.ui.view.RegTextView
import ru.belrolia.reader5.ui.view.RoundedImageView
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.model.UserResp
import ru.belrolia.riadata.settings.utils.getInitials
import ru.belrolia.riadata.settings.utils.getUserFirstLastName

/** Shows the stored profile; false when none is stored (signed out). */
fun setupBaseUserInfoFromCache(
    initials: RegTextView, name: MediumTextView, email: RegTextView, avatar: RoundedImageView
): Boolean {
    val prefs = KoinPlatform.getKoin().get<UserAccountPrefs>()
    if (prefs.emailPref().isEmpty()) return false
    setupBaseUserInfoFromServer(prefs.userRespCache, initials, name, email, avatar)
    return true
}

/** Shows a profile: the name, e-mail and avatar, with the initials while there is no avatar. */
fun setupBaseUserInfoFromServer(
    resp: UserResp, initials: RegTextView, name: MediumTextView, email: RegTextView, avatar: RoundedImageView
) {
    val user = resp.user ?: return
    name.text = getUserFirstLastName(user.displayName, user.firstName, user.lastName)
    email.text = user.email
    initials.text = getInitials(user.displayName, user.firstName, user.lastName)
    val hasAvatar = user.avatarUrl.isNotEmpty() && ImageLoader.getInstance().isInited
    initials.visibility = if (hasAvatar) View.GONE else View.VISIBLE
    if (hasAvatar) ImageLoader.getInstance().displayImage(user.avatarUrl, avatar)
}

/*
 * Keeps the signed-in user's profile in key-value preferences and rebuilds cached response objects
 * from them. refresh writes each field under a fixed key, and the getters read those keys back.
 * When nothing is stored, the getters return an empty string, false or zero. The auth response
 * cache takes its token from the token provider, not from preferences. An avatar placeholder
 * number is picked once and reused after that.
 */
package ru.belrolia.riadata.settings.storage

import com.getStringList
import com.putPref
import kotlin.random.Random
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.di.external.TokenProvider
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.model.AuthResp
import ru.belrolia.riadata.settings.model.Provider
import ru.belrolia.riadata.settings.model.User
import ru.belrolia.riadata.settings.model.UserResp

internal class UserAccountPrefsImpl(
    private val appPrefsProvider: AppPrefsProvider,
    private val tokenProvider: TokenProvider
) : UserAccountPrefs {
    private fun prefs() = appPrefsProvider.prefs()

    override fun userIdPref() = prefs().getString("user_id", "") as String

    override fun displayNamePref() = prefs().getString("user_name", "") as String

    override fun firstNamePref() = prefs().getString("first_user_name", "") as String

    override fun lastNamePref() = prefs().getString("second_user_name", "") as String

    override fun emailPref() = prefs().getString("user_email", "") as String

    override fun userAvatarPref() = prefs().getString("user_avatar_url", "") as String

    /**
     * A stored 0 counts as no ban end time, so the method returns null instead of 0.
     */
    override fun userBanEndsAt() = prefs().getLong("user_ban_ends_at", 0).takeIf { it != 0L }

    override fun userIsBanned() = prefs().getBoolean("user_is_banned", false)

    override fun passPref() = prefs().getString("user_pass", "") as String
    override fun setPassPref(pass: String) {
        prefs().putPref("user_pass", pass)
    }

    /**
     * mapNotNull drops any stored id for which ProviderId.byId returns null.
     */
    override fun visibleProvidersCached(): List<ProviderId> =
        (prefs().getStringList("providers", ArrayList()) as ArrayList<String>)
            .mapNotNull { ProviderId.byId(it) }
            .toList()

    /**
     * Each value goes under the same key its getter reads. The password key is left out, so a
     * stored password survives a refresh. With a null user, every value passed is null.
     */
    override fun refresh(user: User?) {
        prefs().putPref("user_id", user?.id)
        prefs().putPref("user_name", user?.displayName)
        prefs().putPref("second_user_name", user?.lastName)
        prefs().putPref("first_user_name", user?.firstName)
        prefs().putPref("user_email", user?.email)
        prefs().putPref("user_avatar_url", user?.avatarUrl)
        prefs().putPref("isEmailVerified", user?.isEmailVerified)
        prefs().putPref("providers", user?.providers?.map { it.id }?.toList())
        prefs().putPref("user_is_banned", user?.isBanned)
        prefs().putPref("user_ban_ends_at", user?.banEndsAt)
    }

    /**
     * Returns true when param differs from the stored email. For example, a stored "" and a param
     * of "a@b" give true.
     */
    override fun isChanged(param: String): Boolean {
        return emailPref() != param
    }

    override fun isEmailVerified() = prefs().getBoolean("isEmailVerified", false)

    override fun getAuthRespCache() = AuthResp(tokenProvider.token(), null)

    /**
     * refresh stores only provider ids, so each Provider is rebuilt with that id as both
     * constructor arguments.
     */
    override fun getUserRespCache(): UserResp {
        val user = User(
            id = userIdPref(),
            email = emailPref(),
            isEmailVerified = isEmailVerified(),
            firstName = firstNamePref(),
            lastName = lastNamePref(),
            displayName = displayNamePref(),
            avatarUrl = userAvatarPref(),
            providers = (prefs().getStringList("providers", ArrayList()) as ArrayList<String>)
                .map { Provider(it, it) },
            isBanned = userIsBanned(),
            banEndsAt = userBanEndsAt()
        )
        return UserResp(user)
    }

    override fun getUserEmpty() = UserResp(
        user = User(
            id = "",
            email = "",
            isEmailVerified = false,
            firstName = "",
            lastName = "",
            displayName = "",
            avatarUrl = "",
            providers = emptyList(),
            isBanned = false,
            banEndsAt = null
        )
    )

    /**
     * A stored 0 means no number has been picked yet. nextInt(1, 11) gives 1 to 10, so the result
     * runs from "rectangle_1" to "rectangle_10". Once a number is stored, the same one is returned
     * on later calls.
     */
    override fun getAvatarUserPlaceHolderId(): String {
        val prefs = prefs()
        var num = prefs.getInt("place", 0)
        // Pick a random placeholder once and remember it
        if (num == 0) {
            num = Random.nextInt(1, 11)
            prefs().putPref("place", num)
        }
        return "rectangle_" + num
    }
}

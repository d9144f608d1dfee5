package ru.belrolia.riadata.settings.di.modules

import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import org.koin.core.context.GlobalContext
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs

/** The prefs from the started Koin container, for code that is not injected. */
fun corePrefs(): RiaCorePrefs = GlobalContext.get().get()

private fun bestPrefs(): RiaBestPrefs = GlobalContext.get().get()

private fun accountPrefs(): UserAccountPrefs = GlobalContext.get().get()

fun isDarkMode(): Boolean = corePrefs().isDarkMode

fun isLoadingImage(): Boolean = corePrefs().isLoadingImage

fun getScaledFontSize(size: Int): Float = corePrefs().getScaledFontSize(size)

/** Gives [view] the text appearance [style], its text size scaled by the font setting. */
fun applyScaledFont(view: TextView, style: Int) {
    TextViewCompat.setTextAppearance(view, style)
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textSize * corePrefs().getScaledFontSize(1))
}

fun userAccountId(): String = accountPrefs().userIdPref()

fun userAccountName(): String = accountPrefs().displayNamePref()

fun userAccountAvatar(): String = accountPrefs().userAvatarPref()

fun getChatComplainIds(articleId: String?): String = bestPrefs().getChatComplainIds(articleId)

fun setChatComplainIds(articleId: String?, ids: String) = bestPrefs().setChatComplainIds(articleId, ids)

fun getChatComplainUserIds(): String = bestPrefs().chatComplainsUserIds

fun setChatComplainUserIds(ids: String) {
    bestPrefs().chatComplainsUserIds = ids
}

fun getChatComplaintArticlesIds(): String = bestPrefs().chatComplaintArticlesIds

fun setChatComplaintArticlesIds(ids: String) {
    bestPrefs().chatComplaintArticlesIds = ids
}

fun getChatBlockedIds(articleId: String?): String = bestPrefs().getChatBlockedIds(articleId)

fun setChatBlockedIds(articleId: String?, ids: String) = bestPrefs().setChatBlockedIds(articleId, ids)

fun getBlockedUserIds(): String = bestPrefs().blockedUserIds

fun setBlockedUserIds(ids: String) {
    bestPrefs().blockedUserIds = ids
}

fun getPinnedChatIds(): String = bestPrefs().pinnedChatIds

fun setPinnedChatIds(ids: String) {
    bestPrefs().pinnedChatIds = ids
}

fun getHiddenChatIds(): String = bestPrefs().hiddenChatIds

fun setHiddenChatIds(ids: String) {
    bestPrefs().hiddenChatIds = ids
}

fun chatUserAvatar(userId: String): String = bestPrefs().chatUserAvatar(userId)

fun setChatUserAvatar(userId: String, resName: String) = bestPrefs().setChatUserAvatar(userId, resName)

fun getChatLastViewedCommentId(articleId: String): String = bestPrefs().getChatLastViewedCommentId(articleId)

fun setChatLastViewedCommentId(articleId: String, commentId: String) =
    bestPrefs().setChatLastViewedCommentId(articleId, commentId)

fun getQuizResult(articleId: String): Int = bestPrefs().getQuizResult(articleId)

var showTutorial: String
    get() = bestPrefs().showTutorial
    set(value) {
        bestPrefs().showTutorial = value
    }

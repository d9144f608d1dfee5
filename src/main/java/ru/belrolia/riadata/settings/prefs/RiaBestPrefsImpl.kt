/*
 * Reads and writes app state in the SharedPreferences from AppPrefsProvider, fetching them again
 * on every call through prefs(). Each getter and setter pair shares one key, and per-item keys are
 * a fixed prefix with an id appended. String getters return an empty string when nothing is
 * stored. The chat push flag falls back to the current notification permission. Writes go through
 * putPref, except draft removal, which commits an editor directly.
 */
package ru.belrolia.riadata.settings.prefs

import android.content.SharedPreferences
import com.putPref
import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider
import ru.belrolia.riadata.core.permissionHelper.hasNotificationPermission
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs

class RiaBestPrefsImpl(
    private val appContextProvider: AppContextProvider,
    private val appSharedPrefs: AppPrefsProvider
) : RiaBestPrefs {

    /**
     * Evaluated on every read of the chat push flag, so until a value is stored the flag follows
     * whatever the permission is at that moment.
     */
    private fun hasNotificationPermission() =
        appContextProvider.appContext.hasNotificationPermission()

    private fun prefs(): SharedPreferences = appSharedPrefs.prefs()

    override fun getSwipeHintShownFlag(): Boolean = getSwipeHintShownBool()

    override fun setSwipeHintShownFlag() {
        setSwipeHintShownBool(true)
    }

    /**
     * A missing key reads as false, so the hint counts as unshown until setSwipeHintShownFlag
     * runs; nothing here writes false back.
     */
    private fun getSwipeHintShownBool(): Boolean {
        return prefs().getBoolean("articles_swipe_hint_shown", false)
    }

    private fun setSwipeHintShownBool(value: Boolean) {
        prefs().putPref("articles_swipe_hint_shown", value)
    }

    override fun isChatPushNotificationsEnabled(): Boolean {
        // The permission default applies only while the key is absent; after
        // setChatPushNotificationsEnabled stores a value, later permission changes no longer
        // affect the result.
        return prefs().getBoolean("chat_push_notifications_has_been_enabled", hasNotificationPermission())
    }

    override fun setChatPushNotificationsEnabled(value: Boolean) {
        prefs().putPref("chat_push_notifications_has_been_enabled", value)
    }

    override fun getDecisionUpdateAppTime(): Long {
        // Returns 0 when no decision time was ever saved.
        return prefs().getLong("DECISION_UPDATE_APP_TIME_KEY", 0)
    }

    override fun setDecisionUpdateAppTime(value: Long) {
        prefs().putPref("DECISION_UPDATE_APP_TIME_KEY", value)
    }

    override fun getLoggedSelfUpdates(): String {
        // The empty default marks "nothing logged" and cannot be told apart from a stored empty
        // string; the same holds for every string getter below.
        return prefs().getString("LOGGED_SELF_UPDATES_KEY", "")!!
    }

    override fun setLoggedSelfUpdates(value: String) {
        prefs().putPref("LOGGED_SELF_UPDATES_KEY", value)
    }

    /**
     * One key per user, e.g. userId "42" gives "userAvatar_42".
     */
    override fun chatUserAvatar(userId: String): String {
        return prefs().getString("userAvatar_${userId}", "")!!
    }

    override fun setChatUserAvatar(userId: String, resName: String) {
        prefs().putPref("userAvatar_${userId}", resName)
    }

    override fun getPinnedChatIds(): String {
        return prefs().getString("pinned_chat_ids", "")!!
    }

    override fun setPinnedChatIds(value: String) {
        prefs().putPref("pinned_chat_ids", value)
    }

    override fun getHiddenChatIds(): String {
        return prefs().getString("hidden_chat_ids", "")!!
    }

    override fun setHiddenChatIds(value: String) {
        prefs().putPref("hidden_chat_ids", value)
    }

    override fun getChatNotificationStates(): String {
        return prefs().getString("saved_chat_notification_states", "")!!
    }

    override fun setChatNotificationStates(value: String) {
        prefs().putPref("saved_chat_notification_states", value)
    }

    override fun getChatDraftMessageText(articleId: String): String {
        return prefs().getString("chat_message_text_$articleId", "")!!
    }

    override fun setChatDraftMessageText(articleId: String, text: String) {
        prefs().putPref("chat_message_text_$articleId", text)
    }

    override fun getChatLastViewedCommentId(articleId: String): String {
        return prefs().getString("chat_last_viewed_comment_id_$articleId", "")!!
    }

    override fun setChatLastViewedCommentId(articleId: String, commentId: String) {
        prefs().putPref("chat_last_viewed_comment_id_$articleId", commentId)
    }

    /**
     * commit() writes synchronously, and once the key is gone getChatDraftMessageText returns ""
     * for that article; a null articleId is templated as the text "null".
     */
    override fun cleanChatDraftMessageText(articleId: String?) {
        val editor = prefs().edit()
        editor.remove("chat_message_text_$articleId")
        editor.commit()
    }

    override fun isListUiMode(): Boolean {
        // ui_mode 0 means nothing chosen and 1 means list mode; any other nonzero value counts as
        // selected but not list mode, and no setter for it appears here.
        return prefs().getInt("ui_mode", 0) == 1
    }

    override fun isUiModeSelected(): Boolean {
        return prefs().getInt("ui_mode", 0) != 0
    }

    override fun setBlockedUserIds(value: String) {
        prefs().putPref("blocked_user_ids", value)
    }

    override fun getBlockedUserIds(): String {
        return prefs().getString("blocked_user_ids", "")!!
    }

    override fun setModerationChatMessageIds(articleId: String?, param: String) {
        // No separator sits between prefix and id: articleId "7" gives
        // "moderation_chat_message_ids7" and null gives "moderation_chat_message_idsnull".
        prefs().putPref("moderation_chat_message_ids$articleId", param)
    }

    override fun getModerationChatMessageIds(articleId: String?): String {
        return prefs().getString("moderation_chat_message_ids$articleId", "")!!
    }

    /**
     * Same unseparated key scheme, e.g. "complain_ids7", kept separate from the global
     * complain_user_ids and complain_article_ids lists.
     */
    override fun setChatComplainIds(articleId: String?, param: String) {
        prefs().putPref("complain_ids$articleId", param)
    }

    override fun getChatComplainIds(articleId: String?): String {
        return prefs().getString("complain_ids$articleId", "")!!
    }

    override fun setChatComplainsUserIds(value: String) {
        prefs().putPref("complain_user_ids", value)
    }

    override fun getChatComplainsUserIds(): String {
        return prefs().getString("complain_user_ids", "")!!
    }

    override fun setChatComplaintArticlesIds(value: String) {
        prefs().putPref("complain_article_ids", value)
    }

    override fun getChatComplaintArticlesIds(): String {
        return prefs().getString("complain_article_ids", "")!!
    }

    /**
     * Per-article key such as "blocked_ids7", distinct from the global "blocked_user_ids" used by
     * setBlockedUserIds.
     */
    override fun setChatBlockedIds(articleId: String?, param: String) {
        prefs().putPref("blocked_ids$articleId", param)
    }

    override fun getChatBlockedIds(articleId: String?): String {
        return prefs().getString("blocked_ids$articleId", "")!!
    }

    override fun getSavedCatalogPos(): String {
        return prefs().getString("saved_catalog_position", "")!!
    }

    override fun setSavedCatalogPos(value: String) {
        prefs().putPref("saved_catalog_position", value)
    }


    override fun setShowTutorial(value: String) {
        prefs().putPref("show_chat_room_swipe_tutorial", value)
    }

    override fun getShowTutorial(): String {
        // Returns "" until setShowTutorial has stored a value.
        return prefs().getString("show_chat_room_swipe_tutorial", "")!!
    }

    override fun getQuizResult(articleId: String): Int {
        // -1 means no result saved for that article, so a stored score of 0 stays distinguishable.
        return prefs().getInt("quiz_result_$articleId", -1)
    }

    override fun setQuizResult(articleId: String, result: Int) {
        prefs().putPref("quiz_result_$articleId", result)
    }
}

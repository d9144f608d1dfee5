/*
 * Backs the chat-notification toggle with Compose state that starts from the OS permission
 * combined with a stored boolean. A snapshot flow started in init reacts to later changes. Turning
 * the toggle on requests POST_NOTIFICATIONS through the hosting activity's PermissionHelper before
 * storing, while turning it off stores false directly. Storing writes an ApiEngineHelper boolean
 * and then calls the server sync, which starts a task only when isSupported is true.
 * loadNotificationState can overwrite the state from prefs, and that write passes through the same
 * flow.
 */
package ru.belrolia.radioSp21.settings.notifications

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import com.ChatNotificationsViewModel
import com.UserSession
import com.findActivity
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.comment.ChatRoomsNotificationStateResponse
import ru.belrolia.reader4.util.parse.ChatRoomsNotificationsStateResponseDeserializer
import ru.belrolia.reader5.asynctask.ChatChangeNotificationStateTask
import ru.belrolia.riadata.core.di.external.PermissionHelperProvider
import ru.belrolia.riadata.core.di.internal.PermissionHelper
import ru.belrolia.riadata.core.permissionHelper.PermissionRequestCode
import ru.belrolia.riadata.core.permissionHelper.hasNotificationPermission
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs

class DefaultChatNotificationsViewModel(
    showNoPermissionWarning: () -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val prefs: RiaBestPrefs,
) : ChatNotificationsViewModel {
    /**
     * Computed once at construction, so a later permission change does not update it by itself.
     */
    override val notificationState: MutableState<Boolean> =
        mutableStateOf(isNotificationEnabled)

    /**
     * drop(1) skips the initial value that snapshotFlow emits first, so constructing the view
     * model neither saves nor asks for permission.
     */
    init {
        // User-driven toggle changes: turning it on goes through the
        // POST_NOTIFICATIONS permission check, turning it off is saved at once.
        snapshotFlow { notificationState.value }
            .drop(1)
            .onEach { enabled ->
                if (enabled) {
                    // The !! throws if the context resolves to no activity, so this path needs an
                    // activity context that also implements PermissionHelperProvider.
                    permissionHelper.callWithPermissionCheck(
                        findActivity(context)!!,
                        PermissionRequestCode.POST_NOTIFICATIONS,
                    ) { granted ->
                        if (!hasNotificationPermission(context)) {
                            // Permission is checked again instead of trusting granted. Without it,
                            // the warning is shown, nothing is stored, and notificationState stays
                            // true.
                            showNoPermissionWarning()
                        } else {
                            saveNotificationState(granted)
                        }
                    }
                } else {
                    saveNotificationState(enabled)
                }
            }
            .launchIn(scope)
    }

    override fun loadNotificationState() {
        // Uses the custom deserializer. A null result leaves the state unchanged. A non-null
        // isActive that differs from the current value reaches the init flow, so loading true
        // triggers the permission check.
        GsonBuilder()
            .registerTypeAdapter(
                ChatRoomsNotificationStateResponse::class.java,
                ChatRoomsNotificationsStateResponseDeserializer(),
            )
            .create()
            .fromJson(
                prefs.chatNotificationStates,
                ChatRoomsNotificationStateResponse::class.java,
            )?.let { chatRoomsNotificationsStateResponse ->
                notificationState.value = chatRoomsNotificationsStateResponse.isActive
            }
    }

    override val isSupported: Boolean
        get() = false

    /**
     * Commits before syncing. The sync sends notificationState.value rather than isOn.
     */
    fun saveNotificationState(isOn: Boolean) {
        ApiEngineHelper
            .getInstance()
            .putBooleanValue("settings_notification_chat", isOn)
        ApiEngineHelper.getInstance().commitBooleanDutyValues()
        syncNotificationStateToServer()
    }

    fun syncNotificationStateToServer() {
        if (isSupported) {
            // Sends "1" or "0" from the current toggle along with the login token. Because
            // isSupported returns false, this branch is not reached.
            ChatChangeNotificationStateTask(
                UserSession.getLoginToken(),
                null,
                if (notificationState.value) {
                    "1"
                } else {
                    "0"
                },
            ).executeOnThreadCustomExecutor(
                "",
            )
        }
    }

    val isNotificationEnabled: Boolean
        get() {
            // Enabled only with the OS permission granted and the saved
            // preference switched on (on by default).
            return hasNotificationPermission(context) &&
                ApiEngineHelper
                    .getInstance()
                    .getBooleanValue("settings_notification_chat", true)
        }

    /**
     * Resolved on every access. The cast throws unless the context's activity implements
     * PermissionHelperProvider.
     */
    val permissionHelper: PermissionHelper
        get() = (findActivity(context) as PermissionHelperProvider).permissionHelper()
}

/*
 * Extension helpers that ask for the notification permission before running a caller's action or
 * starting a service from an Intent, and that stop that service. Both permission paths cast the
 * activity to PermissionHelperProvider, request POST_NOTIFICATIONS, and show a different warning
 * when it is denied. runExoIntent finds the activity for a context and starts the service only
 * after the permission is granted.
 */
package ru.belrolia.riadata.core.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.AnalyticsTracker
import com.ErrorReporter
import ru.belrolia.riadata.core.di.external.PermissionHelperProvider
import ru.belrolia.riadata.core.permissionHelper.PermissionRequestCode
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType

/**
 * The receiver must implement PermissionHelperProvider. A null or other activity makes the cast
 * throw. On denial the warning is shown before the callback receives false.
 */
fun AppCompatActivity?.requestPushNotifications(permissionProvidedCallback: (Boolean) -> Unit) {
    (this as PermissionHelperProvider)
        .permissionHelper()
        .callWithPermissionCheck(
            activityParam = this,
            requestCode = PermissionRequestCode.POST_NOTIFICATIONS,
            callback = { granted ->
                if (!granted) {
                    showPushNotificationWarning()
                }
                permissionProvidedCallback(granted)
            }
        )
}

private fun AppCompatActivity?.showPushNotificationWarning() {
    (this as PermissionHelperProvider)
        .showPermissionWarning(PermissionWarningType.PushNotification)
}


/**
 * Nothing happens when the context is null, no activity is found or the permission is denied. On a
 * grant, success runs before the service is started, so it runs even if starting then fails.
 */
fun Intent?.runExoIntent(context: Context?, success: () -> Unit) {
    if (context != null) {
        AnalyticsTracker.findActivity(context)
            ?.runServiceWithPermissionCheck { permissionResult ->
                if (permissionResult) {
                    success()
                    context.doRunExoIntent(this)
                }
            }
    }
}


private fun Context.doRunExoIntent(intent: Intent?) {
    try {
        "runExoIntent $intent"
        // From Android O on, startForegroundService is used. An exception from either call is
        // reported, not thrown to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    } catch (e: Exception) {
        ErrorReporter.report(e)
    }
}

fun AppCompatActivity?.runServiceWithPermissionCheck(permissionProvidedCallback: (Boolean) -> Unit) {
    (this as PermissionHelperProvider)
        .permissionHelper()
        .callWithPermissionCheck(
            activityParam = this,
            requestCode = PermissionRequestCode.POST_NOTIFICATIONS,
            callback = { granted ->
                if (!granted) {
                    showAudioServiceWarning()
                }
                permissionProvidedCallback(granted)
            }
        )
}

private fun AppCompatActivity?.showAudioServiceWarning() {
    (this as PermissionHelperProvider)
        .showPermissionWarning(PermissionWarningType.AudioServiceNotification)
}


fun Intent?.stopExoIntent(context: Context?) {
    try {
        // A null context throws inside the try, so it is reported rather than propagated.
        context!!.stopService(this)
    } catch (e: Exception) {
        ErrorReporter.report(e)
    }
}

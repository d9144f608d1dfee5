package ru.belrolia.riadata.core.di.internal

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import ru.belrolia.riadata.core.permissionHelper.PermissionRequestCode

abstract class PermissionHelper {
    abstract fun callWithPermissionCheck(
        activityParam: AppCompatActivity,
        requestCode: PermissionRequestCode,
        callback: (Boolean) -> Unit
    )

    abstract fun launchPermissionSettings(activity: Activity)

    abstract fun registerCallbackIfNeeded(activity: AppCompatActivity, requestCode: PermissionRequestCode)

    abstract fun shouldShowRequestPermissionRationale(activity: Activity, requestCode: PermissionRequestCode): Boolean
}

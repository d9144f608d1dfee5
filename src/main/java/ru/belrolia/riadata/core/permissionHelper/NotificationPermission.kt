package ru.belrolia.riadata.core.permissionHelper

import android.content.Context

/** Extension form of PermissionUtilsKt.hasNotificationPermission, for its Kotlin callers. */
fun Context.hasNotificationPermission(): Boolean = PermissionUtilsKt.hasNotificationPermission(this)

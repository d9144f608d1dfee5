package ru.belrolia.riadata.core.permissionHelper

import android.content.Context

/** Plain form of PermissionUtilsKt.hasNotificationPermission, for its Kotlin callers. */
fun hasNotificationPermission(context: Context): Boolean = PermissionUtilsKt.hasNotificationPermission(context)

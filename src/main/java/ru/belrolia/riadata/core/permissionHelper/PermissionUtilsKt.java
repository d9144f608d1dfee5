/*
 * Maps PermissionRequestCode values to Android permission strings and checks whether a context
 * currently holds them. hasPermission and hasNotificationPermission both go through
 * getPermissionByCode, so passing NONE to any of them throws a RuntimeException.
 */
package ru.belrolia.riadata.core.permissionHelper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionUtilsKt {
    private static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private static final String WRITE_EXTERNAL_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Each constant except NONE maps to exactly one permission string; for example
     * CAMERA_PERMISSION_CODE yields android.permission.CAMERA, and NONE reaches the default branch
     * and throws.
     */
    public static final String getPermissionByCode(PermissionRequestCode requestCode) {
        Intrinsics.checkNotNullParameter(requestCode, "requestCode");
        String str;
        switch (requestCode) {
            case CAMERA_PERMISSION_CODE:
                str = CAMERA_PERMISSION;
                break;
            case ACCESS_FINE_LOCATION_CODE:
                str = ACCESS_FINE_LOCATION;
                break;
            case WRITE_EXTERNAL_PERMISSION_CODE:
                str = WRITE_EXTERNAL_PERMISSION;
                break;
            case POST_NOTIFICATIONS:
                str = POST_NOTIFICATIONS;
                break;
            default:
                throw new RuntimeException("PermissionRequestCode not defined");
        }
        return str;
    }

    public static final boolean hasNotificationPermission(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return hasPermission(context, PermissionRequestCode.POST_NOTIFICATIONS);
    }

    public static final boolean hasPermission(Context context, PermissionRequestCode requestCode) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(requestCode, "requestCode");
        // True only when checkSelfPermission reports PERMISSION_GRANTED; any denied state yields
        // false.
        return ContextCompat.checkSelfPermission(context, getPermissionByCode(requestCode)) == PackageManager.PERMISSION_GRANTED;
    }
}

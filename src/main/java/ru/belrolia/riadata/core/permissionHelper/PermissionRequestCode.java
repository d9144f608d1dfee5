/*
 * Names which runtime permission to work with; NONE maps to no permission, so
 * PermissionUtilsKt.getPermissionByCode throws for it. getEntries returns an entries list built
 * once from values().
 */
package ru.belrolia.riadata.core.permissionHelper;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionRequestCode {
    NONE,
    POST_NOTIFICATIONS,
    ACCESS_FINE_LOCATION_CODE,
    CAMERA_PERMISSION_CODE,
    WRITE_EXTERNAL_PERMISSION_CODE,
    ;

    public static EnumEntries<PermissionRequestCode> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<PermissionRequestCode> ENTRIES = EnumEntriesKt.enumEntries(values());
}

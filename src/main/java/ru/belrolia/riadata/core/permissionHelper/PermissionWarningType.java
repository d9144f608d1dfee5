/*
 * Kinds of permission warning: None, AudioServiceNotification or PushNotification. getEntries
 * returns an entries list built once from values().
 */
package ru.belrolia.riadata.core.permissionHelper;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionWarningType {
    None,

    AudioServiceNotification,
    PushNotification,
    ;

    public static EnumEntries<PermissionWarningType> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<PermissionWarningType> ENTRIES = EnumEntriesKt.enumEntries(values());
}

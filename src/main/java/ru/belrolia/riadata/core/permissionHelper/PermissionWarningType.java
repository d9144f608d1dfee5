package ru.belrolia.riadata.core.permissionHelper;

import com.wx;

import kotlin.enums.EnumEntriesKt;

/**
 * Warning kinds in declaration order; None comes first, with ordinal zero.
 */
public enum PermissionWarningType {
    None,

    AudioServiceNotification,
    PushNotification,
    ;

    public static wx getEntries() {
        return ENTRIES;
    }

    private static final wx ENTRIES = EnumEntriesKt.enumEntries(values());
}

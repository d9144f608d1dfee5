package ru.belrolia.framework.common;

import ru.ixviria.main.SettingHelper;

/** Short name of the event bus and settings store, SettingHelper. */
public class SH extends SettingHelper {
}

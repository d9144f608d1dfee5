package com;

/** Whether lists lay out in one column: phones do, tablets show two. */
public final class LayoutMode {
    private LayoutMode() {
    }

    public static boolean isOneColumn() {
        return !DeviceTypeUtils.isTablet();
    }
}

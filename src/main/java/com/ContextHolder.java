package com;

/** Whether ads are turned off: the app has no setting that turns them off, so they never are. */
public final class ContextHolder {
    private ContextHolder() {
    }

    public static boolean isDisabled() {
        return false;
    }
}

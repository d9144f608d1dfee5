package com;

import ru.belrolia.reader4.ApiEngineHelper;

/** Records the date the app was first started. */
public final class InstallationTracker {
    public void track(int versionCode, int previousVersionCode) {
        if (ApiEngineHelper.getPrefs().getLongValue("INSTALLATION_DATE_APP", -1L) == -1L) {
            ApiEngineHelper.getPrefs().putLongValue("INSTALLATION_DATE_APP", System.currentTimeMillis());
        }
    }
}

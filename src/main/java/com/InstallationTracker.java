package com;

import ru.belrolia.reader4.ApiEngineHelper;

/** Records when the app was first installed ("INSTALLATION_DATE_APP", milliseconds), once. */
public class InstallationTracker {
    /** Records the install time if none is stored yet; the arguments are the retry count and delay, unused here. */
    public void track(int attempt, long delay) {
        ApiEngineHelper prefs = ApiEngineHelper.getPrefs();
        if (prefs.getLongValue("INSTALLATION_DATE_APP", -1L) == -1L) {
            prefs.putLongValue("INSTALLATION_DATE_APP", System.currentTimeMillis());
        }
    }
}

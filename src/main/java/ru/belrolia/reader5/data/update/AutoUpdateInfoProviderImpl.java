/*
 * Implements the AutoUpdateInfoProvider contract with fixed answers: no saved APK info, no install
 * dialog, no consent, and a dialog that was never shown. Setters and the dialog timer discard
 * their arguments, so each getter returns the same value no matter what was written before.
 */
package ru.belrolia.reader5.data.update;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.riadata.core.di.external.AutoUpdateInfoProvider;
import ru.belrolia.riadata.core.update.SavedApkInfo;
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs;

/**
 * Auto-update is not supported: every method is a no-op.
 */
public final class AutoUpdateInfoProviderImpl implements AutoUpdateInfoProvider {

    public static final int $stable = 8;
    private final RiaCorePrefs corePrefs;

    public AutoUpdateInfoProviderImpl(RiaCorePrefs corePrefs) {
        Intrinsics.checkNotNullParameter(corePrefs, "corePrefs");
        this.corePrefs = corePrefs;
    }

    @Override
    public SavedApkInfo getLastSavedApkInfo() {
        // Callers always get null here, even right after setLastSavedApkInfo.
        return null;
    }

    @Override
    public void setLastSavedApkInfo(SavedApkInfo info) {}

    @Override
    public boolean canShowInstallDlg() {
        // Stays false whatever time timeInstallApkDialog was given.
        return false;
    }

    @Override
    public void timeInstallApkDialog(long timeMillis) {}

    @Override
    public boolean hasConsent() {
        return false;
    }

    @Override
    public void setConsent(boolean consent) {}

    @Override
    public boolean isUpdateDialogShownBefore() {
        return false;
    }

    @Override
    public void setUpdateDialogShownBefore(boolean shown) {}
}

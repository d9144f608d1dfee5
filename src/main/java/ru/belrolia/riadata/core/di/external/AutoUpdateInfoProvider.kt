package ru.belrolia.riadata.core.di.external

import ru.belrolia.riadata.core.update.SavedApkInfo

interface AutoUpdateInfoProvider {
    fun getLastSavedApkInfo(): SavedApkInfo?
    fun setLastSavedApkInfo(info: SavedApkInfo?)
    fun canShowInstallDlg(): Boolean
    fun timeInstallApkDialog(timeMillis: Long)
    fun hasConsent(): Boolean
    fun setConsent(consent: Boolean)
    fun isUpdateDialogShownBefore(): Boolean
    fun setUpdateDialogShownBefore(shown: Boolean)
}

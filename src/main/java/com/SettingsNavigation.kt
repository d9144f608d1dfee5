package com

import android.app.Activity
import androidx.fragment.app.Fragment
import ru.belrolia.composable.settings.ui.account.FragmentSettingsAccountDetailed
import ru.belrolia.composable.settings.ui.login.FragmentSettingsLogin
import ru.belrolia.composable.settings.ui.recovery.FragmentSettingsRecoverPassword
import ru.belrolia.composable.settings.ui.register.FragmentSettingsRegistration
import ru.belrolia.composable.settings.ui.update.FragmentSettingsUpdatePassword
import ru.belrolia.composable.settings.ui.update.FragmentSettingsUpdateUserInfo
import ru.belrolia.reader.R
import ru.belrolia.riadata.settings.consts.SettingsFragmentId

/** The screen a settings request opens. */
fun createFragment(id: SettingsFragmentId): Fragment = when (id) {
    SettingsFragmentId.USER_ACCOUNT -> FragmentSettingsAccountDetailed()
    SettingsFragmentId.REQUEST_SIGN_IN -> FragmentSettingsLogin()
    SettingsFragmentId.REQUEST_SIGN_UP -> FragmentSettingsRegistration()
    SettingsFragmentId.PASS_RECOVER -> FragmentSettingsRecoverPassword()
    SettingsFragmentId.PASS_CHANGE -> FragmentSettingsUpdatePassword()
    SettingsFragmentId.USER_INFO_UPDATE -> FragmentSettingsUpdateUserInfo()
}

fun SettingsFragmentId.titleRes(): Int = when (this) {
    SettingsFragmentId.USER_ACCOUNT -> R.string.settings_personal_office
    SettingsFragmentId.REQUEST_SIGN_IN -> R.string.settings_signin
    SettingsFragmentId.REQUEST_SIGN_UP -> R.string.settings_registration
    SettingsFragmentId.PASS_RECOVER -> R.string.restore_password
    SettingsFragmentId.PASS_CHANGE -> R.string.profile_settings_edit_password
    SettingsFragmentId.USER_INFO_UPDATE -> R.string.profile_settings_edit_info
}

/** The SettingsFragmentId ordinal the settings screen was started with ("req_code"), or null. */
val Activity.fragmentIndex: Int?
    get() = intent?.getIntExtra("req_code", -1)?.takeIf { it >= 0 }

package ru.belrolia.composable.settings.ui.update

import androidx.compose.runtime.MutableState
import com.Hideable

interface SettingsUpdatePasswordViewModel {
    val newPassword: MutableState<String>
    val confirmPassword: MutableState<String>
    val isNewPassValid: Boolean
    fun updatePassword()
}

interface SettingsUpdateUserInfoViewModel {
    val email: MutableState<String>
    val firstName: MutableState<String>
    val lastName: MutableState<String>
    val isNewInfoValid: Boolean
    fun updateUserInfo()
}

interface LoadingDialog : Hideable

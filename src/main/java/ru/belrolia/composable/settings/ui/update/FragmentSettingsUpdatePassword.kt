package ru.belrolia.composable.settings.ui.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.Validators
import org.koin.android.ext.android.get
import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.edittext.TextEditPassword
import ru.belrolia.reader.R

/** Password change: the new password twice. */
class FragmentSettingsUpdatePassword : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                val scope = rememberCoroutineScope()
                val vm: SettingsUpdatePasswordViewModel = remember {
                    DefaultSettingsUpdatePasswordViewModel(get(), get(), scope, null, requireContext())
                }
                MaterialTheme {
                    Column(
                        Modifier.background(colorResource(R.color.background_other)).fillMaxSize(),
                        Arrangement.spacedBy(20.dp),
                        Alignment.CenterHorizontally
                    ) {
                        TextEditPassword(labelResId = R.string.password_title, text = vm.newPassword)
                        TextEditPassword(
                            labelResId = R.string.password_repeat_title,
                            text = vm.confirmPassword,
                            // The rule that failed: the length, else the repeat.
                            errResId = if (Validators.isValidPassword(vm.confirmPassword.value)) R.string.settings_password_mismatch
                                else R.string.settings_password_new_rules,
                            showError = !vm.isNewPassValid
                        )
                        SettingsTextButton(textId = R.string.ok, enabled = vm.isNewPassValid) {
                            vm.updatePassword()
                        }
                    }
                }
            }
        }
}

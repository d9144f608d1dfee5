package ru.belrolia.composable.settings.ui.recovery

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
import org.koin.android.ext.android.get
import ru.belrolia.di.viewmodel.DefaultSettingsRecoverPasswordViewModel
import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.edittext.TextEditEmail
import ru.belrolia.reader.R

/** Password recovery: the e-mail to send the recovery mail to, then the mail-sent screen. */
class FragmentSettingsRecoverPassword : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                val scope = rememberCoroutineScope()
                val vm = remember {
                    DefaultSettingsRecoverPasswordViewModel(get(), get(), scope, null, requireContext())
                }
                MaterialTheme {
                    if (vm.getRecoverSent().value) {
                        SettingsRecoverPasswordSuccess(vm)
                    } else {
                        Column(
                            Modifier.background(colorResource(R.color.background_other)).fillMaxSize(),
                            Arrangement.spacedBy(20.dp),
                            Alignment.CenterHorizontally
                        ) {
                            TextEditEmail(labelResId = R.string.login_text, text = vm.getEmail())
                            SettingsTextButton(textId = R.string.restore_password, enabled = vm.isDataValid()) {
                                vm.recoverPassword()
                            }
                        }
                    }
                }
            }
        }
}

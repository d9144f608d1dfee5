package ru.belrolia.radioSp21.settings.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.SettingsTechSupportViewModel
import ria.ui.viewmodels.settings.feedback.DefaultSettingsTechSupportViewModel
import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.edittext.BaseTextEdit
import ru.belrolia.radioSp21.compose.edittext.TextEditEmail
import ru.belrolia.reader.R

/** The tech-support form: the e-mail to answer to, the request with its symbols left, and send. */
@Composable
fun SettingsTechSupport(vm: SettingsTechSupportViewModel) {
    Column(
        modifier = Modifier
            .background(colorResource(R.color.background_other))
            .fillMaxSize()
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TextEditEmail(labelResId = R.string.login_text, text = vm.emailState)
        BaseTextEdit(
            text = vm.textState,
            labelResId = R.string.settings_feedback,
            singleLine = false,
            msgInfo = vm.symbolsLeftState.value,
            maxSymbols = DefaultSettingsTechSupportViewModel.SYMBOLS_LIMIT
        )
        SettingsTextButton(textId = R.string.settings_feedback, enabled = vm.isDataValid()) {
            vm.sendRequest()
        }
    }
}

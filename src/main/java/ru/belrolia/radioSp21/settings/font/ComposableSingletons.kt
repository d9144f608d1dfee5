/*
 * Holds one composable lambda that gets a view model from fontSettingsViewModel with the
 * SplashActivity class and shows SettingsDecorFont with it.
 */
package ru.belrolia.radioSp21.settings.font

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.fontSettingsViewModel
import ru.belrolia.reader5.activity.SplashActivity

internal object `ComposableSingletons$FragmentSettingsDecorFontKt` {
    public val `lambda-1`: @Composable () -> Unit = {
        val vm = fontSettingsViewModel(SplashActivity::class.java)
        MaterialTheme {
            SettingsDecorFont(vm)
        }
    }
}

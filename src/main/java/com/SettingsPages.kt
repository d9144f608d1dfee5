package com

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import ru.belrolia.radioSp21.settings.font.`ComposableSingletons$FragmentSettingsDecorFontKt`
import ru.belrolia.radioSp21.settings.support.FragmentSettingsTechSupport

/** A settings page the server serves: the address under its base-state key, shown in a web view. */
open class SettingsPageFragment(private val configKey: Int) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            AuthHelper.getConfigValue(configKey)?.let { loadUrl(it) }
        }
}

class FragmentSettingsAgreement : SettingsPageFragment(380)
class FragmentSettingsPrivacy : SettingsPageFragment(90)
class FragmentSettingsRules : SettingsPageFragment(370)
class FragmentSettingsCookie : SettingsPageFragment(390)
class FragmentSettingsImpressum : SettingsPageFragment(70)

/** The privacy feedback is sent through the tech-support form. */
typealias FragmentSettingsFeedback = FragmentSettingsTechSupport

/** The font size slider with its sample texts. */
class FragmentSettingsTextSize : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent(`ComposableSingletons$FragmentSettingsDecorFontKt`.`lambda-1`)
        }
}

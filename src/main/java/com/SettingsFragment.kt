package com

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import ru.belrolia.composable.settings.ui.autoUpdate.fragmentSettingsAutoUpdateContent
import ru.belrolia.composable.settings.ui.decor.`ComposableSingletons$FragmentSettingsDecorKt`
import ru.belrolia.radioSp21.obsolete.settings.SputnikSettingsActivity21
import ru.belrolia.radioSp21.settings.account.FragmentSettingsAccount
import ru.belrolia.radioSp21.settings.account.FragmentSettingsBottomDialog
import ru.belrolia.radioSp21.settings.notifications.`ComposableSingletons$FragmentSettingsNotificationsKt`

/**
 * The More tab: the account row (with its sign-in sheet), notifications, look and auto-update
 * switches, and the rows that open the other settings screens by their view id.
 */
class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(ResourceIds.settings_account_id, FragmentSettingsAccount())
                .replace(ResourceIds.settings_bottom_dialog_id, FragmentSettingsBottomDialog())
                .commit()
        }
        compose(view, ResourceIds.fragment_settings_notifications_id, `ComposableSingletons$FragmentSettingsNotificationsKt`.lambda2)
        compose(view, R.id.settings_decor, `ComposableSingletons$FragmentSettingsDecorKt`.lambda2)
        compose(view, R.id.settings_auto_update, fragmentSettingsAutoUpdateContent)
        for (id in intArrayOf(
            ResourceIds.fontChangeButton, ResourceIds.settingsSupportMenuButton, ResourceIds.settingsAboutMenuButton,
            ResourceIds.settingsAgreementMenuButton, ResourceIds.settingsPrivacyButton,
            ResourceIds.settingsRulesMenuButton, ResourceIds.settingsCookieButton
        )) {
            view.findViewById<View>(id).setOnClickListener { SputnikSettingsActivity21.start(requireActivity(), it.id) }
        }
    }

    private fun compose(root: View, id: Int, content: @androidx.compose.runtime.Composable () -> Unit) {
        root.findViewById<ComposeView>(id).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent(content)
        }
    }
}

/** The main settings list under the name the settings activity gives it. */
typealias FragmentSettingsMain = SettingsFragment

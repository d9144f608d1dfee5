package ru.belrolia.radioSp21.settings.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.ResourceIds

/** The notification switches (news pushes, chat notifications). */
class FragmentSettingsNotifications : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            id = ResourceIds.fragment_settings_notifications_id
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent(`ComposableSingletons$FragmentSettingsNotificationsKt`.lambda2)
        }
}

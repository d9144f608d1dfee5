/*
 * A bottom settings dialog that offers two choices, register and log in. Each choice closes the
 * dialog and starts BestSettingsActivity with its own request number: 1028 for register and 1027
 * for login. The sheet's peek height comes from a dimension resource.
 */
package ru.belrolia.reader5.settings.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import ru.belrolia.inosmi.R
import ru.belrolia.reader5.settings.BestSettingsActivity
import ru.belrolia.reader5.settings.base.DialogSettingsBase

class DialogSignInSignUp : DialogSettingsBase() {

    companion object {
        val TAG = "DialogSignInSignUp"
    }

    override fun getPeekHeight(): Int {
        return requireContext().resources.getDimensionPixelSize(R.dimen.bottom_dialog_signin_signup_height)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_settings_dialog_signin_signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ids come from ru.belrolia.reader.R, while the layout comes from
        // ru.belrolia.inosmi.R. The layout must contain both buttons, or setting a listener
        // throws.
        requireView().findViewById<LinearLayout>(ru.belrolia.reader.R.id.registerButton).setOnClickListener {
            // The dialog is closed first, then the activity is started. The login button below
            // follows the same order.
            dismiss()
            BestSettingsActivity.runBestSettingsActivity(
                requireActivity(),
                1028
            )
        }
        requireView().findViewById<LinearLayout>(ru.belrolia.reader.R.id.loginButton).setOnClickListener {
            dismiss()
            BestSettingsActivity.runBestSettingsActivity(
                requireActivity(),
                1027
            )
        }
    }
}

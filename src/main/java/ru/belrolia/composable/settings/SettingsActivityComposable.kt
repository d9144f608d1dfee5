/*
 * Hosts one settings screen per launch. Callers go through start, which puts the chosen
 * SettingsFragmentId ordinal into the intent. onCreate then picks the screen from fragmentIndex,
 * puts its fragment into the settings container and sets the matching title. The UserViewModel is
 * resolved lazily from the DI scope, and its loading state drives the progress indicator and error
 * messages. Sign-in and sign-up replies come back through onActivityResult.
 */
package ru.belrolia.composable.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.ActivitySettingsBinding
import com.DiContainer
import com.R
import com.SignInResults
import com.SignUpResults
import com.createFragment
import com.fragmentIndex
import com.titleRes
import ru.belrolia.radioSp21.obsolete.settings.replaceFragment
import ru.belrolia.radioSp21.views.setupToolbar
import ru.belrolia.riadata.settings.consts.SettingsFragmentId
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import ru.belrolia.reader5.data.LoadingState

class SettingsActivityComposable: ToastAndProgressShowerActivity() {
    companion object {
        /**
         * Sign-in and sign-up requests are launched for a result with the enum ordinal as the
         * request code, so onActivityResult can route their replies; every other id starts the
         * activity without expecting a result.
         */
        fun start(parent: Activity, requestCode: SettingsFragmentId) {
            val intent = Intent(parent, SettingsActivityComposable::class.java).apply {
                putExtra("req_code", requestCode.ordinal)
            }
            when (requestCode) {
                SettingsFragmentId.REQUEST_SIGN_IN,
                SettingsFragmentId.REQUEST_SIGN_UP -> {
                    parent.startActivityForResult(intent, requestCode.ordinal)
                }
                else -> parent.startActivity(intent)
            }
        }

        /** Opens another settings screen over [parent]. */
        fun openFragment(parent: Activity, id: SettingsFragmentId) = start(parent, id)

        fun navigate(parent: Activity, id: SettingsFragmentId) = start(parent, id)
    }

    /**
     * The DI scope is queried on the first viewModel() call, which happens in onCreate, and that
     * instance is then reused for the rest of the activity's life.
     */
    private val viewModelDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DiContainer.scopeOf(this).get<UserViewModel>(UserViewModel::class, null, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, and a request code that matches neither
        // sign-in nor sign-up falls through the when with no action.
        if (resultCode == Activity.RESULT_OK) {
            when {
                SignInResults.isSignInRequest(requestCode) ->
                    SignInResults.handleResult(this, requestCode, resultCode, data!!)
                SignUpResults.isSignUpRequest(requestCode) ->
                    SignUpResults.handleResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.appBar.toolbar)
        // Progress starts hidden and appears only once the loading state reports RUNNING.
        setLoadingVisible(false)

        binding.appBar.toolbar.setupToolbar()

        viewModel().loadingState.observe(this) {
            // The indicator follows RUNNING exactly, so every other status hides it; FAILED also
            // shows its message.
            setLoadingVisible(it.status == LoadingState.Status.RUNNING)
            when (it.status) {
                LoadingState.Status.FAILED -> showError(it.msg!!)
                else -> {}
            }
        }

        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(true)
            setHomeButtonEnabled(true)
        }

        // fragmentIndex is used as an ordinal of SettingsFragmentId (index 0 selects the first
        // constant), and that one id chooses both the fragment and the title.
        val fid = SettingsFragmentId.values()[fragmentIndex!!]
        replaceFragment(R.id.settings, createFragment(fid))
        setTitle(fid.titleRes())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            // Up is routed through the same back handling as the system Back key instead of
            // navigating to a declared parent.
            onBackPressedDispatcher.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)

    fun viewModel(): UserViewModel = viewModelDelegate.value
}

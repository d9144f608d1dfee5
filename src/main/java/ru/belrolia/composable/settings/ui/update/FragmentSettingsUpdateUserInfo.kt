/*
 * Hosts a Compose settings form inside a Fragment. onCreateView returns a ComposeView that obtains
 * the user-info view model during composition and renders rootView2 with it. rootView2 binds three
 * text fields to the view model's first name, last name and e-mail values. It pins a confirm
 * button to the bottom of the screen, which is enabled by the view model's validity flag and calls
 * updateUserInfo when clicked.
 */
package ru.belrolia.composable.settings.ui.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.Fragment
import com.buttonBottomPadding
import com.userInfoViewModel
import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.edittext.TextEditEmail
import ru.belrolia.radioSp21.compose.edittext.TextEditName
import ru.belrolia.reader.R

class FragmentSettingsUpdateUserInfo : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed when this view detaches from its window, not when the
        // fragment's view lifecycle ends.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindow
        )
        setContent {
            // The view model is looked up inside the composition, and rootView2 reads and writes
            // the form only through this instance.
            val vm = userInfoViewModel()
            MaterialTheme {
                rootView2(vm = vm)
            }
        }
    }

    /**
     * Settings screen for editing the user's first name, second name and e-mail.
     *
     * @param vm The view model holding the edited fields and sending them on confirmation.
     */
    @Composable
    fun rootView2(vm: SettingsUpdateUserInfoViewModel) {
        // Remembering the scroll state keeps the form's scroll position across recompositions.
        val scroll = rememberScrollState()
        ConstraintLayout(
            modifier = Modifier
                .background(colorResource(R.color.background_other))
                .fillMaxSize()
        ) {
            val (formRow, textButton) = createRefs()
            Column(
                modifier = Modifier
                    .verticalScroll(scroll)
                    .constrainAs(formRow) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // Linking the column's bottom to the button's top, with fillToConstraints
                        // height, limits the column to the space above the button. Its fields
                        // therefore scroll within that space instead of running under the button.
                        bottom.linkTo(textButton.top)
                        height = Dimension.fillToConstraints
                    },
                verticalArrangement = Arrangement.spacedBy(30.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TextEditName(
                    labelResId = R.string.registration_first_name,
                    text = vm.firstName
                )
                TextEditName(
                    labelResId = R.string.registration_second_name,
                    text = vm.lastName
                )
                TextEditEmail(
                    labelResId = R.string.login_text,
                    text = vm.email
                )
                // This adds 100dp of empty scrollable space below the e-mail field.
                Spacer(modifier = Modifier.height(100.dp))
            }
            // The start and end links centre the button horizontally, and the bottom link pins it
            // to the bottom edge. The padding is applied before constrainAs, so it lifts the
            // button off that edge. Clicks only reach updateUserInfo while isNewInfoValid is true.
            SettingsTextButton(
                modifier = Modifier
                    .padding(bottom = buttonBottomPadding)
                    .constrainAs(textButton) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                textId = R.string.ok,
                enabled = vm.isNewInfoValid,
                onClick = {
                    vm.updateUserInfo()
                }
            )
        }
    }
}

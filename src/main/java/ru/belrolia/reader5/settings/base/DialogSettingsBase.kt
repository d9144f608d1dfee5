/*
 * Dialog base that fixes the dimmed bottom-sheet style, uses peekHeight as the expanded height,
 * and gets the user view model from the host activity.
 */
package ru.belrolia.reader5.settings.base

import ru.belrolia.inosmi.R
import ru.belrolia.reader5.settings.UserProfileApiProvider
import ru.belrolia.reader5.settings.data.view.UserViewModel

abstract class DialogSettingsBase : DialogExpandableBase() {
    override fun theme(): Int {
        return R.style.DimmedBottomSheetDialogStyle
    }

    override fun getDlgHeight(): Int {
        return peekHeight
    }

    fun userViewModel(): UserViewModel {
        // Throws if the activity is absent or does not implement UserProfileApiProvider.
        return (activity as UserProfileApiProvider).userViewModel()
    }
}

package ru.belrolia.reader5.activity

import ria.ui.views.base.BaseRiaActivity
import ru.belrolia.reader.R

/** Base of the current line's screens: the app's status bar colour, the dark-mode setting, resumed state. */
open class NavigationBaseActivity : BaseRiaActivity() {
    override fun getStatusBarColorId(): Int = R.color.tint_statusbar_primary

    override fun darkModeFollowSystem(): Boolean = false
}

package ru.belrolia.reader5.settings

import ru.belrolia.reader5.settings.data.view.UserViewModel

/** A settings host: the account the settings screens show and change, and where errors are shown. */
interface UserProfileApiProvider {
    fun userViewModel(): UserViewModel

    fun showErrMessage(err: String)
}

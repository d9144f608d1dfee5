package ru.belrolia.riadata.settings.di.modules

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import ru.belrolia.riadata.settings.di.internal.DefaultUserViewModel
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.prefs.RiaBestPrefsImpl
import ru.belrolia.riadata.settings.prefs.RiaCorePrefsImpl
import ru.belrolia.riadata.settings.storage.UserAccountPrefsImpl

/** The prefs that the screens resolve by interface, over the app's one preferences file. */
val settingsDataModule = module {
    single<RiaCorePrefs> { RiaCorePrefsImpl(get()) }
    single<RiaBestPrefs> { RiaBestPrefsImpl(get(), get()) }
    single<UserAccountPrefs> { UserAccountPrefsImpl(get(), get()) }
    single<UserViewModel> { DefaultUserViewModel(androidContext(), get()) }
}

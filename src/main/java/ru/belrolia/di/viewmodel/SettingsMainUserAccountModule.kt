/*
 * Registers in Koin a single `DefaultSettingsMainViewModel` as the `SettingsMainViewModel`, built
 * from the `UserViewModel` and `AppScopes` bindings.
 */
package ru.belrolia.di.viewmodel

import com.SettingsMainViewModel
import org.koin.dsl.module
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.UserViewModel

val settingsMainUserAccountModule = module {

    single<SettingsMainViewModel> {
        DefaultSettingsMainViewModel(get<UserViewModel>(), get<AppScopes>())
    }

}

/*
 * Registers with Koin the view models the screens obtain; Koin builds each one from dependencies
 * it resolves through get().
 */
package ru.belrolia.reader5.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.belrolia.reader5.settings.data.view.UserViewModel
import ru.belrolia.reader5.ui.viewmodel.CatalogViewModel
import ru.belrolia.reader5.ui.viewmodel.NewsViewModel

val viewModelsModules = module {
    viewModel { CatalogViewModel(get()) }
    viewModel { NewsViewModel(get()) }
    viewModel { UserViewModel(get(), get(), get()) }
}

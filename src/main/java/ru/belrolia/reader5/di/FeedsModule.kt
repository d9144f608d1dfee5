package ru.belrolia.reader5.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.belrolia.reader5.ui.viewmodel.CatalogViewModel
import ru.belrolia.reader5.ui.viewmodel.NewsViewModel

/**
 * The feeds' and the catalog's view models, as viewModelsModules binds them; that module also
 * binds the account's, which is not in the build yet. Their repositories are in repositoriesModule.
 */
val feedsModule = module {
    viewModel { NewsViewModel(get()) }
    viewModel { CatalogViewModel(get()) }
}

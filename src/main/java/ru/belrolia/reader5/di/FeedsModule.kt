package ru.belrolia.reader5.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.belrolia.reader5.repository.news.INewsRepository
import ru.belrolia.reader5.repository.news.NewsImpl
import ru.belrolia.reader5.ui.viewmodel.NewsViewModel

/**
 * The feeds' repository and view model, as repositoriesModule and viewModelsModules bind them;
 * those two modules also bind the catalog's and the account's, which are not in the build yet.
 */
val feedsModule = module {
    single<INewsRepository> { NewsImpl() }
    viewModel { NewsViewModel(get()) }
}

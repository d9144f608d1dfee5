/*
 * Koin factory: each request builds a new InosmiArticlesViewModel from the injected Application.
 */
package ru.belrolia.inosmi.articles.di

import org.koin.core.module.Module
import org.koin.dsl.module
import ru.belrolia.inosmi.articles.viewmodel.InosmiArticlesViewModel

val inosmiArticlesVewModelModule: Module = module {
    factory { InosmiArticlesViewModel(get()) }
}

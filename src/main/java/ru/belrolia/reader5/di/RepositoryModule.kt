/*
 * Koin module binding the catalog and news repository interfaces to shared implementations that
 * are created on first request and then reused.
 */
package ru.belrolia.reader5.di

import org.koin.dsl.module
import ru.belrolia.reader5.repository.CatalogRepositoryImpl
import ru.belrolia.reader5.repository.ICatalogRepository
import ru.belrolia.reader5.repository.news.INewsRepository
import ru.belrolia.reader5.repository.news.NewsImpl

val repositoriesModule = module {
    single<ICatalogRepository> { CatalogRepositoryImpl() }
    single<INewsRepository> { NewsImpl() }
}

/*
 * Koin module that builds a new fragment instance each time one of these three fragments is
 * requested.
 */
package ru.belrolia.reader5.di

import org.koin.dsl.module
import ru.belrolia.reader5.ui.fragment.CatalogFragment
import ru.belrolia.reader5.ui.fragment.ListOfArticlesFragment
import ru.belrolia.reader5.ui.fragment.PagerArticlesFragment

val fragmentsModule = module {
    factory { CatalogFragment() }
    factory { ListOfArticlesFragment() }
    factory { PagerArticlesFragment() }
}

/*
 * Registers a Koin view-model factory that builds InosmiSearchViewModel from one injected
 * dependency.
 */
package ru.belrolia.radioSp21.obsolete.search.di

import com.InosmiSearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val inosmiSearchViewModelModule = module {
    viewModel { InosmiSearchViewModel(get()) }
}

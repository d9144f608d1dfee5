package ru.belrolia.mediascope.di.modules

import com.MediascopeSdkWrapperImpl
import org.koin.dsl.module
import ru.belrolia.riadata.core.di.external.MediascopeSdkWrapper

/** Koin module that provides the Mediascope SDK wrapper. */
val mediaScopeModule =
    module {
        // single keeps one shared MediascopeSdkWrapperImpl for the whole Koin container.
        single<MediascopeSdkWrapper> { MediascopeSdkWrapperImpl() }
    }

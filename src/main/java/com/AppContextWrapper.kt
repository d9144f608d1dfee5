package com

import ru.belrolia.riadata.core.di.external.AppContextProvider

/** Bound in the application module over the app context; nothing asks it for anything yet. */
interface AppContextWrapper

class AppContextWrapperImpl(private val appContextProvider: AppContextProvider) : AppContextWrapper

package com

import ru.belrolia.riadata.core.di.internal.AppScopes

/** The informer's view model; no screen asks it for anything yet. */
interface InformerViewModel

class InformerViewModelImpl(
    private val stateHolder: InformerStateHolder,
    private val repository: InformerRepository,
    private val mediaWrapperStorage: MediaWrapperStorage,
    private val scopes: AppScopes
) : InformerViewModel

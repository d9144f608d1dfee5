/*
 * Supplies the main, disk and background dispatchers plus one lazily created scope for each, each
 * scope with its own SupervisorJob so one failed child leaves its siblings running.
 */
package ru.belrolia.riadata.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import ru.belrolia.riadata.core.di.internal.AppScopes

internal class AppScopesImpl : AppScopes {

    /**
     * Main.immediate runs a block at once when already on the main thread instead of posting it
     * again.
     */
    override val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main.immediate
    override val diskDispatcher: CoroutineDispatcher = Dispatchers.IO
    override val backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default

    /**
     * Created on first access; no code shown cancels these scopes.
     */
    override val main: CoroutineScope by lazy {
        CoroutineScope(mainDispatcher + SupervisorJob())
    }

    override val disk: CoroutineScope by lazy {
        CoroutineScope(diskDispatcher + SupervisorJob())
    }

    override val background: CoroutineScope by lazy {
        CoroutineScope(backgroundDispatcher + SupervisorJob())
    }
}

package ru.belrolia.reader4

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import ria.ui.viewmodels.di.appViewModelsModules
import ria.ui.viewmodels.di.informerViewModelModules
import ru.belrolia.di.module.applicationModule
import ru.belrolia.di.module.handshakeDataProviderModule
import ru.belrolia.di.viewmodel.settingsMainUserAccountModule
import ru.belrolia.exoplayer.di.modules.exoplayerModule
import ru.belrolia.inosmi.articles.di.inosmiArticlesVewModelModule
import ru.belrolia.mediascope.di.modules.mediaScopeModule
import ru.belrolia.radioSp21.obsolete.search.di.inosmiSearchViewModelModule
import ru.belrolia.reader5.di.viewModelsModules
import ru.belrolia.reader5.di.fragmentsModule
import ru.belrolia.reader5.di.repositoriesModule
import ru.belrolia.riadata.core.di.modules.coreDataModule
import ru.belrolia.riadata.settings.di.modules.settingsDataModule

/**
 * Starts Koin with the app's modules for [app]. A process holds one container; an earlier one
 * (an earlier Application object in the same process, as under test) is stopped first, so every
 * single is bound to the current application.
 */
fun startAppKoin(app: Application) {
    if (GlobalContext.getOrNull() != null) {
        stopKoin()
    }
    startKoin {
        androidContext(app)
        modules(
            applicationModule,
            handshakeDataProviderModule,
            coreDataModule,
            settingsDataModule,
            settingsMainUserAccountModule,
            exoplayerModule,
            mediaScopeModule,
            inosmiArticlesVewModelModule,
            viewModelsModules,
            appViewModelsModules,
            informerViewModelModules,
            repositoriesModule,
            fragmentsModule,
            inosmiSearchViewModelModule,
        )
    }
}

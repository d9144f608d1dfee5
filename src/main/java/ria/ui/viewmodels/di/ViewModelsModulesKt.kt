/*
 * Declares three Koin modules that bind interfaces to singleton implementations. The app and sparf
 * modules register the same six-argument media storage, but each backs FlagAccessor with a
 * different preference getter/setter pair. The informer module wires the state holder, view model,
 * repository and user-agent request interceptor.
 */
package ria.ui.viewmodels.di

import com.FlagAccessor
import com.FlagAccessorImpl
import com.InformerRepository
import com.InformerStateHolder
import com.InformerViewModel
import com.InformerViewModelImpl
import com.MediaWrapperStorage
import com.RequestInterceptor
import com.UserAgentRequestInterceptor
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import ria.ui.viewmodels.informer.InformerRepositoryImpl
import ria.ui.viewmodels.informer.InformerStateHolderImpl
import ria.ui.viewmodels.media.MediaWrapperStorageDefault
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

val appViewModelsModules = module {
  single<MediaWrapperStorage> {
    MediaWrapperStorageDefault(
      get(),
      get(),
      get(),
      get(),
      get(),
      get()
    )
  }
  single<FlagAccessor> {
    // Pulled from the global Koin context, not the definition scope, so RiaBestPrefs must be
    // registered there by the time FlagAccessor is first resolved.
    val riaBestPrefs: RiaBestPrefs = GlobalContext.get().get()
    FlagAccessorImpl(riaBestPrefs::getSwipeHintShownFlag, riaBestPrefs::setSwipeHintShownFlag)
  }
}

val sparfViewModelsModules = module {
  single<MediaWrapperStorage> {
    MediaWrapperStorageDefault(
      get(),
      get(),
      get(),
      get(),
      get(),
      get()
    )
  }
  single<FlagAccessor> {
    // Same global-context lookup, here requiring RiaCorePrefs.
    val riaCorePrefs: RiaCorePrefs = GlobalContext.get().get()
    FlagAccessorImpl(riaCorePrefs::getLoadingImageDisabledDlgShownFlag, riaCorePrefs::setLoadingImageDisabledDlgShownFlag)
  }
}

val informerViewModelModules = module {
  // Koin resolves these get() calls when first requested, so the repository and interceptor may be
  // declared later in the module.
  single<InformerStateHolder> { InformerStateHolderImpl(get(), get()) }
  single<InformerViewModel> { InformerViewModelImpl(get(), get(), get(), get()) }
  single<InformerRepository> { InformerRepositoryImpl() }
  single<RequestInterceptor> { UserAgentRequestInterceptor(get()) }
}

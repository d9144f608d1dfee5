/*
 * Koin module binding the user-agent interceptor, coroutine scopes and prefs provider as
 * singletons, and the permission helper as a factory. CheckedUserAgentProvider, AppContextProvider
 * and SharedPrefsNameProvider are resolved with get, so another loaded module must declare them or
 * resolution fails when first requested.
 */
package ru.belrolia.riadata.core.di.modules

import org.koin.dsl.module
import ru.belrolia.riadata.core.AppPrefsProviderImpl
import ru.belrolia.riadata.core.AppScopesImpl
import ru.belrolia.riadata.core.permissionHelper.PermissionHelperImpl
import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.external.CheckedUserAgentProvider
import ru.belrolia.riadata.core.di.external.SharedPrefsNameProvider
import ru.belrolia.riadata.core.di.external.UserAgentInterceptor
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.core.di.internal.PermissionHelper
import ru.belrolia.riadata.core.di.internal.UserAgentInterceptorDefault

val coreDataModule = module {

    single<UserAgentInterceptor> {
        UserAgentInterceptorDefault(get<CheckedUserAgentProvider>())
    }

    single<AppScopes> {
        AppScopesImpl()
    }

    single<AppPrefsProvider> {
        AppPrefsProviderImpl(
            get<AppContextProvider>(),
            get<SharedPrefsNameProvider>()
        )
    }

    // factory builds a new PermissionHelperImpl on every injection, unlike single.
    factory<PermissionHelper> {
        PermissionHelperImpl()
    }
}

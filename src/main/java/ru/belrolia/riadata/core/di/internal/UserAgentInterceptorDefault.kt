package ru.belrolia.riadata.core.di.internal

import okhttp3.Interceptor
import okhttp3.Response
import ru.belrolia.riadata.core.di.external.CheckedUserAgentProvider
import ru.belrolia.riadata.core.di.external.UserAgentInterceptor

/** Sends every request with the checked user agent. */
class UserAgentInterceptorDefault(
    private val checkedUserAgentProvider: CheckedUserAgentProvider
) : UserAgentInterceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", checkedUserAgentProvider.provideCheckedUserAgent())
                .build()
        )
}

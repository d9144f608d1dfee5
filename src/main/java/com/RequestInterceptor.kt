package com

import okhttp3.Interceptor
import okhttp3.Response
import ru.belrolia.riadata.core.di.external.CheckedUserAgentProvider

/** An interceptor for the informer's requests. */
interface RequestInterceptor : Interceptor

/** Sends the informer's requests with the checked user agent. */
class UserAgentRequestInterceptor(private val checkedUserAgentProvider: CheckedUserAgentProvider) : RequestInterceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", checkedUserAgentProvider.provideCheckedUserAgent()).build())
}

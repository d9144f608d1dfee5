package ru.belrolia.riadata.core.di.external

import okhttp3.Interceptor

interface UserAgentInterceptor : Interceptor

package ru.belrolia.riadata.core.di.external

interface CheckedUserAgentProvider {
    fun provideCheckedUserAgent(): String
}

package ru.belrolia.riadata.settings.di.external

interface TokenProvider {
    fun token(): String
}

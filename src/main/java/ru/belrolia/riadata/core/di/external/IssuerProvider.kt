package ru.belrolia.riadata.core.di.external

interface IssuerProvider {
    val issuer: String
}

package ru.belrolia.riadata.core.di.external

interface SharedPrefsNameProvider {
    fun prefsName(): String
}

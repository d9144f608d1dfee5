package ru.belrolia.riadata.settings.model

data class Provider(val id: String, val name: String)

package ru.belrolia.riadata.settings.model

data class AuthResp(val token: String, val errors: List<String>?)

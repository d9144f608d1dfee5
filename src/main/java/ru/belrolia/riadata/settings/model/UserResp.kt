package ru.belrolia.riadata.settings.model

data class UserResp(val user: User?)

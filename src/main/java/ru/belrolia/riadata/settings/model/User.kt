package ru.belrolia.riadata.settings.model

data class User(
    val id: String,
    val email: String,
    val isEmailVerified: Boolean,
    val firstName: String,
    val lastName: String,
    val displayName: String,
    val avatarUrl: String,
    val providers: List<Provider>,
    val isBanned: Boolean,
    val banEndsAt: Long?
)

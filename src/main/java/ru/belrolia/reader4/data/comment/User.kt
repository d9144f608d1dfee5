package ru.belrolia.reader4.data.comment

import java.io.Serializable

/** The author of a comment. */
data class User(
    val id: String?,
    val isActive: Boolean,
    val nickname: String?,
    val avatar: String?
) : Serializable

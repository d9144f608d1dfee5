package ru.belrolia.shared.obsolete

/** Which corners of a picture are rounded. */
enum class CornerType {
    Rounded,
    TopRounded,
    NoneRounded
}

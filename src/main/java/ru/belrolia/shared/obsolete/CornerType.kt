package ru.belrolia.shared.obsolete

/** Which corners of an image are drawn rounded. */
enum class CornerType {
    Rounded, TopRounded, NoneRounded
}

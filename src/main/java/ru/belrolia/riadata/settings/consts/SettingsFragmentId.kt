package ru.belrolia.riadata.settings.consts

/** The settings screens; the ordinal travels as the start request code. */
enum class SettingsFragmentId {
    USER_ACCOUNT,
    REQUEST_SIGN_IN,
    REQUEST_SIGN_UP,
    PASS_RECOVER,
    PASS_CHANGE,
    USER_INFO_UPDATE
}

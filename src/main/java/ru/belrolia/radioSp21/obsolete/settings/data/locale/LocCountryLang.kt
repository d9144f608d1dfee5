package ru.belrolia.radioSp21.obsolete.settings.data.locale

/** The user's country and language codes, as far as the device tells them. */
data class LocCountryLang(val country: String?, val lang: String?)

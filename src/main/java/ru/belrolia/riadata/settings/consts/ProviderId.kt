package ru.belrolia.riadata.settings.consts

/** Sign-in providers by the ids the account server stores (names are the stored values). */
enum class ProviderId {
    vkontakte,
    odnoklassniki,
    google,
    facebook,
    apple
}

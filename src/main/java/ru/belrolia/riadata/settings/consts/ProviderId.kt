package ru.belrolia.riadata.settings.consts

/** Sign-in providers by the ids the account server stores (names are the stored values). */
enum class ProviderId {
    vkontakte,
    odnoklassniki,
    google,
    facebook,
    apple;

    companion object {
        /** The provider stored under [id], or null for an id that names none. */
        fun byId(id: String): ProviderId? = values().firstOrNull { it.name == id }
    }
}

package com

import ru.belrolia.riadata.settings.di.external.TokenProvider

/** The signed-in user's token from the session, empty when signed out. */
class TokenProviderImpl : TokenProvider {
    override fun token(): String = UserSession.getLoginToken()
}

package com

import ru.belrolia.riadata.settings.di.external.NetworkPathsProvider

class NetworkPathsProviderImpl : NetworkPathsProvider

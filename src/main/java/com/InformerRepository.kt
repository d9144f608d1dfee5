package com

import ru.belrolia.riadata.informer.Breaking
import ru.belrolia.riadata.informer.Online

/** Holds what the informer shows. */
interface InformerRepository {
    fun setBreaking(breaking: Breaking?)
    fun setOnline(online: Online?)
}

package com

import org.koin.core.context.GlobalContext
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.riadata.core.model.broadcast.Broadcast

/** A live stream at [url] (no duration, so it counts as on air). */
fun urlToMedia(url: String): Media =
    Media("0", "rian", url, null, 0, null, "", null, null, 0, 0, null)

/** The live radio stream while [broadcast] is on; throws when the server names no radio stream. */
fun broadcastToMedia(broadcast: Broadcast): Media {
    val url = GlobalContext.get().get<ConfigStore>().radioUrl()!!
    return Media("0", "rian", url, null, 0, broadcast.programName, broadcast.title ?: "", null, null, 0, 0, null)
}

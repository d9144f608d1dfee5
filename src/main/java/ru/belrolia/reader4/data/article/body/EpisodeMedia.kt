package ru.belrolia.reader4.data.article.body

import ru.belrolia.riadata.core.model.Media

/** The podcast episode as a playable audio media (type 35, the podcast media type), keeping its podcast id and duration. */
fun getMedia(episode: EpisodeBodyItem): Media {
    val media = Media(
        episode.id, episode.issuer, episode.sourceUrl, episode.url, 35,
        episode.title, episode.description, null, null, 0, 0, null
    )
    media.podcastId = episode.podcastId
    media.duration = episode.duration
    return media
}

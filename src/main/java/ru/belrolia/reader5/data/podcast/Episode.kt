package ru.belrolia.reader5.data.podcast

/** One episode of a podcast's playlist; url is its page, sourceUrl its audio. */
class Episode(
    val id: String? = null,
    val podcastId: String? = null,
    val title: String? = null,
    val description: String? = null,
    val url: String? = null,
    val sourceUrl: String? = null,
    val issuer: String? = null,
    val duration: Long = 0,
) {
    var wasListened: Boolean = false
    var isPlaying: Boolean = false
}

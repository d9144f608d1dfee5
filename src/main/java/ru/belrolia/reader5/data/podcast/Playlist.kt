package ru.belrolia.reader5.data.podcast

/** A podcast's episodes as the server lists them. */
class Playlist(val episodes: List<Episode?>? = null)

/** The server's answer to a playlist request. */
class PlaylistResponse(val playlist: Playlist? = null)

/** Marks a playlist that failed to load. */
object PlaylistError {
    @JvmField
    val NONE = Playlist()
}

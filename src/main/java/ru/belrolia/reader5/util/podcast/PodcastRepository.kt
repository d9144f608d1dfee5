/*
 * Caches podcast playlists by id in memory and hands them out through PodcastsResult. A cached
 * playlist is published at once. Otherwise a background request stores either the fetched playlist
 * or PlaylistError.NONE, then posts whatever the cache holds. The two status setters change
 * episodes of cached playlists only, so they do nothing for an id until a fetch has filled it.
 */
package ru.belrolia.reader5.util.podcast

import com.PodcastInitializer
import com.PodcastsResult
import com.AuthHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException
import ru.belrolia.reader5.data.podcast.Playlist
import ru.belrolia.reader5.data.podcast.PlaylistError

object PodcastRepository : KoinComponent {
    private val service: PodcastRetrofitService by inject()
    /**
     * Written on the main dispatcher in getPodcastsById; PlaylistError.NONE marks a fetch that
     * failed.
     */
    private val playlists = mutableMapOf<String, Playlist>()

    fun getPodcastsById(
        id: String?
    ): PodcastsResult {
        PodcastInitializer.ensureInitialized()

        val podcastsResult = PodcastsResult()
        if (id == null) {
            return podcastsResult
        }

        val playlist = playlists[id]
        // PlaylistError.NONE is compared by identity, so a failed id is fetched again on the next
        // call instead of being published.
        if (playlist !== PlaylistError.NONE && playlist != null) {
            podcastsResult.publish(playlist)
        } else {
            // Without a configured URL nothing is fetched, and the result returned by this call is
            // never published.
            AuthHelper.getConfigValue(360)?.let { url: String ->
                val fullUrl = "$url?podcast_id=$id&issuer=inosmi"
                CoroutineScope(Dispatchers.IO).launch {
                    kotlin.runCatching {
                        val playlistResponse = service.getPodcast(fullUrl)
                        withContext(Dispatchers.Main) {
                            if (playlistResponse.isSuccessful) {
                                // A successful response without a playlist leaves the cache as it
                                // was, so the later publish may send null.
                                playlistResponse.body()?.playlist?.let {
                                    playlists[id] = it
                                }
                            } else {
                                playlists[id] = PlaylistError.NONE
                            }
                        }
                    }.onFailure {
                        withContext(Dispatchers.Main) {
                            when (it) {
                                is HttpException -> playlists[id] = PlaylistError.NONE
                                else -> playlists[id] = PlaylistError.NONE
                            }
                        }
                    }
                    // Reads the cache on the main dispatcher after the write, so the posted value
                    // is the new playlist, PlaylistError.NONE or null.
                    podcastsResult.postPublish(withContext(Dispatchers.Main) { playlists[id] })
                }
            }
        }

        return podcastsResult
    }

    fun setListenedStatus(idPodcast: String, idEpisode: String, listened: Boolean = true) {
        PodcastInitializer.ensureInitialized()
        val playlist = playlists[idPodcast] ?: return

        playlist.episodes?.let { episodes ->
            for (episode in episodes) {
                // Ids match ignoring case, and only the first matching episode is updated.
                if (episode != null && episode.id.equals(idEpisode, true)) {
                    episode.wasListened = listened
                    break
                }
            }
        }
    }

    fun setPlayedStatus(idPodcast: String, idEpisode: String) {
        PodcastInitializer.ensureInitialized()
        val playlist = playlists[idPodcast] ?: return

        playlist.episodes?.let { episodes ->
            for (episode in episodes) {
                if (episode?.id != null) {
                    // The episode that was playing is marked listened before it loses its playing
                    // flag. For example, switching from A to B marks A listened and leaves only B
                    // playing, among episodes with an id.
                    if (episode.isPlaying) episode.wasListened = true
                    episode.isPlaying = episode.id.equals(idEpisode, true)
                }
            }
        }
    }
}

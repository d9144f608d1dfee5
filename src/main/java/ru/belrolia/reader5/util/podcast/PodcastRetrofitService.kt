package ru.belrolia.reader5.util.podcast

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url
import ru.belrolia.reader5.data.podcast.PlaylistResponse

/** The podcast endpoint: a playlist at a full address. */
interface PodcastRetrofitService {
    @GET
    suspend fun getPodcast(@Url url: String): Response<PlaylistResponse>
}

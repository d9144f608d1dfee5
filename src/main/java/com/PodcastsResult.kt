package com

import androidx.lifecycle.MutableLiveData
import ru.belrolia.reader5.data.podcast.Playlist

/** A playlist that arrives later: observed like LiveData, published on the main thread or posted. */
class PodcastsResult : MutableLiveData<Playlist?>() {
    fun publish(playlist: Playlist?) {
        value = playlist
    }

    fun postPublish(playlist: Playlist?) {
        postValue(playlist)
    }
}

package ru.belrolia.radioSp21.audio

import ru.belrolia.riadata.core.model.Media

/** The media the informer shows: the media itself, its page address and its title. */
data class StorageMediaWrapper(val media: Media?, val url: String?, val title: String?)

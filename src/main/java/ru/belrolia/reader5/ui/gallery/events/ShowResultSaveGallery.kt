package ru.belrolia.reader5.ui.gallery.events

/** How saving a gallery picture ended: 1 saved, 2 no connection, 3 failed. */
class ShowResultSaveGallery(val state: Int)

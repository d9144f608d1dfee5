package ru.belrolia.reader5.ui.gallery.events

/** The gallery moved to the picture at [position]. */
class OnSelectedGalleryImageChangedEvent(val position: Int)

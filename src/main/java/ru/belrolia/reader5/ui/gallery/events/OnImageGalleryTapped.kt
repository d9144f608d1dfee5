package ru.belrolia.reader5.ui.gallery.events

/** A single tap on a gallery picture: the gallery shows or hides its controls. */
class OnImageGalleryTapped

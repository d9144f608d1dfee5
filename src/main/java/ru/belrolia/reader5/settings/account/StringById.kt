package ru.belrolia.reader5.settings.account

import ru.belrolia.reader4.ReaderApp

/** A string of the app's resources by its id. */
fun getStringById(id: Int): String = ReaderApp.getInstance().getString(id)

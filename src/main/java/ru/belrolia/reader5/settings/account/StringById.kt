package ru.belrolia.reader5.settings.account

import ru.belrolia.reader4.ReaderApp

/** A string resource of the application. */
fun getStringById(id: Int): String = ReaderApp.getInstance().getString(id)

package ru.belrolia.riadata.settings.di.external

/** The server's paths for the settings data (none is asked for by name yet). */
interface NetworkPathsProvider

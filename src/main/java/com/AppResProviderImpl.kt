package com

/** The app's resources for the player state. */
class AppResProviderImpl : AppResProvider

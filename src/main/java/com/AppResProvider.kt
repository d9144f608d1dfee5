package com

/** The app's resources for the player state; nothing reads from it yet. */
interface AppResProvider

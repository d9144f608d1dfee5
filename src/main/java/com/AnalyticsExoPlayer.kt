package com

/** Reports how long audio was listened to; it follows the player state on its own. */
interface AnalyticsExoPlayer

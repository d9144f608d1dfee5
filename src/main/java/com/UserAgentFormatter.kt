package com

import com.google.android.exoplayer2.ExoPlayerLibraryInfo

/** The user agent the player sends: the app's, with the player library named after it. */
object UserAgentFormatter {
    @JvmStatic
    fun format(userAgent: String): String = "$userAgent ExoPlayerLib/${ExoPlayerLibraryInfo.VERSION}"
}

package com

import java.util.concurrent.TimeUnit

/** A player's position as the controls show it: percent of the duration and both times as HH:MM:SS. */
object ProgressCalculator {
    class ProgressInfo(val progress: Int, val currentTime: String, val totalTime: String)

    fun calculate(position: Long, duration: Long): ProgressInfo {
        val progress = if (duration > 0) (position.coerceIn(0, duration) * 100 / duration).toInt() else 0
        return ProgressInfo(progress, format(position), format(duration))
    }

    private fun format(ms: Long): String {
        val value = ms.coerceAtLeast(0)
        return String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(value),
            TimeUnit.MILLISECONDS.toMinutes(value) % 60,
            TimeUnit.MILLISECONDS.toSeconds(value) % 60,
        )
    }
}

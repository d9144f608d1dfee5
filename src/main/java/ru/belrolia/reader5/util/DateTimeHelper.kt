package ru.belrolia.reader5.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Time and date of a news item, as the article's date row shows them (milliseconds in). */
class DateTimeHelper private constructor() {
    fun getNewsItemFormatTime(millis: Long): String =
        SimpleDateFormat("HH:mm", Locale("ru")).format(Date(millis))

    fun getNewsItemFormatDate(millis: Long): String =
        SimpleDateFormat("d MMMM yyyy", Locale("ru")).format(Date(millis))

    companion object {
        private val instance = DateTimeHelper()

        @JvmStatic
        fun getInstance(): DateTimeHelper = instance
    }
}

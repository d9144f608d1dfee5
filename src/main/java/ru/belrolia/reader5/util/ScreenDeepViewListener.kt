package ru.belrolia.reader5.util

import com.AnalyticsEvent
import com.AnalyticsTracker2
import ru.belrolia.reader4.ReaderApp

/** Reports how deep an article was read ("15", "30", "60", "100" percent). */
class ScreenDeepViewListener(private val articleId: String?) {
    fun onEvent(depth: String) {
        val event = AnalyticsEvent.AnalyticsEventBuilder().addParam("ScreenDeep", depth)
            .addParam("ArticleId", articleId).build()
        AnalyticsTracker2.getInstance().logEvent(ReaderApp.getInstance(), "ArticleScreen", event)
    }
}

package ru.belrolia.reader5.holder.news

import android.view.View

import app.support.ArticleViewHolder

import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.analytics.AnalyticsEvent
import ru.belrolia.reader4.analytics.AnalyticsTracker
import ru.belrolia.reader5.data.AnalyticsEndListItemNewsList

class AnalyticsEndListHolder(itemView: View) : ArticleViewHolder(itemView) {

    fun onBind() {
        // The flag is shared and cleared before tracking, so repeated binds send the event only
        // once until it is set again.
        if (AnalyticsEndListItemNewsList.isNeedEvent) {
            AnalyticsEndListItemNewsList.isNeedEvent = false
            val builder = AnalyticsEvent.AnalyticsEventBuilder()
                .param("FeedMainAction", "FeedReachTheEnd")
            AnalyticsTracker.get().track(
                    ReaderApp.getInstance(),
                    "Feed",
                    builder.build()
            )
        }
    }
}

/*
 * Sends a one-off "Feed" analytics event, FeedReachTheEnd, when the end-of-list row is bound,
 * guarded by a shared flag.
 */
package ru.belrolia.reader5.holder.news

import android.view.View

import app.support.ArticleViewHolder
import com.AnalyticsEvent
import com.AnalyticsTracker

import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader5.data.AnalyticsEndListItemNewsList

class AnalyticsEndListHolder(itemView: View) : ArticleViewHolder(itemView) {

    fun onBind() {
        if (AnalyticsEndListItemNewsList.isNeedEvent) {
            // The flag is cleared before tracking, so later binds report nothing until the flag is
            // set true again.
            AnalyticsEndListItemNewsList.isNeedEvent = false
            val builder = AnalyticsEvent.AnalyticsEventBuilder()
                .addParam("FeedMainAction", "FeedReachTheEnd")
            AnalyticsTracker.getInstance().track(
                    ReaderApp.getInstance(),
                    "Feed",
                    builder.build()
            )
        }
    }
}

/*
 * Counts feed articles seen in a small or big card strip and sends a one-time analytics event to
 * the "Feed" tracker as that count crosses tiers. Each time scrolling stops, every visible
 * position whose adapter item is an ArticleShort raises a counter for the listener's drum type.
 * That counter plus one picks a tier (m0, m5, m10, m20 or m40), and a flag for that tier and drum
 * type lets each tier be tracked at most once. All counters and flags live in the companion, so
 * every instance shares them, and this class never resets them.
 */
package ru.belrolia.reader5.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.analytics.AnalyticsEvent
import ru.belrolia.reader4.analytics.AnalyticsTracker
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader5.adapter.HorCardRecyclerAdapter
import ru.belrolia.reader5.adapter.NewsAdapter

class DrumAnalyticsRecyclerViewOnScrollListener(private val drumType: Int) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Work runs only when scrolling settles, so a fling counts just its final visible range.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lm = recyclerView.layoutManager
            val adapter = recyclerView.adapter
            // Either adapter type is accepted, and an empty adapter skips counting entirely.
            if (lm is LinearLayoutManager &&
                (adapter is NewsAdapter || adapter is HorCardRecyclerAdapter) && adapter.itemCount > 0) {
                val first = lm.findFirstVisibleItemPosition()
                val last = lm.findLastVisibleItemPosition()
                // Positions already counted on an earlier stop are counted again, so the counter
                // tracks item views per settle, not distinct articles. For example, three visible
                // items on each of two stops raise the counter by six.
                for (i in first..last) {
                    val articleShort: ArticleShort? = when (adapter) {
                        is NewsAdapter -> adapter.getItem(i) as? ArticleShort
                        is HorCardRecyclerAdapter -> adapter.getItem(i) as? ArticleShort
                        else -> null
                    }
                    if (articleShort is ArticleShort) {
                        val drum: String?
                        var count = 0
                        // A drumType other than SMALL_DRUM or BIG_DRUM leaves drum null, so
                        // nothing is counted or sent.
                        when (drumType) {
                            SMALL_DRUM -> {
                                drum = TRACKING_SMALL_DRUM
                                val newPair = currentCountSmall + 1
                                currentCountSmall = newPair
                                count = newPair
                            }
                            BIG_DRUM -> {
                                drum = TRACKING_BIG_DRUM
                                val newPair = currentCountBig + 1
                                currentCountBig = newPair
                                count = newPair
                            }
                            else -> drum = null
                        }
                        var mPercent: String? = null
                        if (drum != null) {
                            // For example, a counter of 5 gives articlesVisible 6, which falls in
                            // the >5 tier and sends m5 once.
                            val articlesVisible = count + 1
                            // Only the highest matching tier is checked for this item, so a lower
                            // tier whose flag is still false is not sent on this pass.
                            if (articlesVisible > 40) {
                                // Detaching stops later idle callbacks on this view, but the
                                // current loop still runs over the remaining positions.
                                recyclerView.removeOnScrollListener(this)
                                if (!wasSent40 && drumType == SMALL_DRUM) {
                                    wasSent40 = true
                                    mPercent = "m40"
                                } else if (!wasSentbig40 && drumType == BIG_DRUM) {
                                    wasSentbig40 = true
                                    mPercent = "m40"
                                }
                            } else if (articlesVisible > 20) {
                                if (!wasSent20 && drumType == SMALL_DRUM) {
                                    wasSent20 = true
                                    mPercent = "m20"
                                } else if (!wasSentBig20 && drumType == BIG_DRUM) {
                                    wasSentBig20 = true
                                    mPercent = "m20"
                                }
                            } else if (articlesVisible > 10) {
                                if (!wasSent10 && drumType == SMALL_DRUM) {
                                    wasSent10 = true
                                    mPercent = "m10"
                                } else if (!wasSentBig10 && drumType == BIG_DRUM) {
                                    wasSentBig10 = true
                                    mPercent = "m10"
                                }
                            } else if (articlesVisible > 5) {
                                if (!wasSent5 && drumType == SMALL_DRUM) {
                                    wasSent5 = true
                                    mPercent = "m5"
                                } else if (!wasSentBig5 && drumType == BIG_DRUM) {
                                    wasSentBig5 = true
                                    mPercent = "m5"
                                }
                            } else {
                                if (!wasSent0 && drumType == SMALL_DRUM) {
                                    wasSent0 = true
                                    mPercent = "m0"
                                } else if (!wasSentBig0 && drumType == BIG_DRUM) {
                                    wasSentBig0 = true
                                    mPercent = "m0"
                                }
                            }
                            // mPercent stays null when this tier's flag was already set, which
                            // keeps the event from repeating.
                            if (mPercent != null) {
                                AnalyticsEvent.AnalyticsEventBuilder()
                                    .param(drum, mPercent)
                                    .build()
                                    .let {
                                        // The event carries the drum name as key and the tier
                                        // label as value, and it is tracked under "Feed" with the
                                        // app instance.
                                        AnalyticsTracker.getInstance()
                                            .track(ReaderApp.getInstance(), "Feed", it)
                                    }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Each flag pair marks whether a tier was already sent for the small drum (wasSent…) or
         * the big drum (wasSentBig…/wasSentbig…).
         */
        var wasSent0 = false
        var wasSentBig0 = false
        var wasSent5 = false
        var wasSentBig5 = false
        var wasSent10 = false
        var wasSentBig10 = false
        var wasSent20 = false
        var wasSentBig20 = false
        var wasSent40 = false
        var wasSentbig40 = false

        /**
         * These are running counts of article views per drum type, shared by all listeners.
         */
        var currentCountSmall = 0
        var currentCountBig = 0

        /**
         * These values are passed as drumType. Any other value disables tracking.
         */
        const val SMALL_DRUM = 0
        const val BIG_DRUM = 1

        private const val TRACKING_SMALL_DRUM = "SmallDrumArticleView"
        private const val TRACKING_BIG_DRUM = "BigDrumArticleView"
    }
}

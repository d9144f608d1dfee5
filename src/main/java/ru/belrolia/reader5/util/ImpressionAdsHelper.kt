package ru.belrolia.reader5.util

import com.AnalyticsEvent
import com.AnalyticsTracker2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ru.belrolia.reader4.ReaderApp

/** An ad impression's data (the ad service's JSON) sent on to the analytics service. */
object ImpressionAdsHelper {

    /** The impression's fields, or null when there is no data or it is not a JSON object. */
    fun getImpression(rawData: String?): JsonObject? =
        try {
            rawData?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: RuntimeException) {
            null
        }

    fun impressionToMetrica(impression: JsonObject?) {
        val event = AnalyticsEvent.Builder()
        impression?.entrySet()?.forEach { (name, value) ->
            if (value.isJsonPrimitive) event.addParam(name, value.asString)
        }
        AnalyticsTracker2.getInstance().track(ReaderApp.appContext(), "AdImpression", event.build())
    }
}

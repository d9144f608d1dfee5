package com

import com.google.gson.JsonObject
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.OriginDesc

/** Reads the original a translated article comes from (title, url). */
object OriginJsonParser {
    fun parse(origin: JsonObject, article: ArticleFull) {
        val title = origin.get("title")?.takeIf { it.isJsonPrimitive }?.asString
        val url = origin.get("url")?.takeIf { it.isJsonPrimitive }?.asString
        article.setOriginDescription(OriginDesc(title, url))
    }
}

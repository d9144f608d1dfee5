package com

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ru.belrolia.reader4.data.article.ArticleFull

/** Reads an article's extra data: commenting (enabled, time to live, closing time) and whether it is important. */
object ExtraJsonParser {
    fun parse(extra: JsonObject, article: ArticleFull) {
        extra.get("is_commenting_enabled")?.takeIf { it.isJsonPrimitive }?.let { article.setIsCommentingEnabled(it.asBoolean) }
        extra.get("commenting_ttl")?.takeIf { it.isJsonPrimitive }?.let { article.setCommentingTtl(it.asLong) }
        extra.get("commenting_expires_at")?.takeIf { it.isJsonPrimitive }?.let { article.setCommentingExpiresAt(it.asLong) }
    }

    /** The extra JSON text marks the article important. */
    fun isImportant(extra: String): Boolean = try {
        val json = JsonParser.parseString(extra)
        json.isJsonObject && json.asJsonObject.get("important")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
    } catch (e: RuntimeException) {
        false
    }
}

package com

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ru.belrolia.reader4.data.article.ArticleFull

/** Reads the "extra" object the server sends with an article. */
object ExtraJsonParser {
    /** Whether the extra object marks the article as important ("is_important": true). */
    fun isImportant(extra: String): Boolean = try {
        val obj = JsonParser.parseString(extra).asJsonObject
        obj.has("is_important") && obj.get("is_important").asBoolean
    } catch (e: RuntimeException) {
        false
    }

    /** Reads an article's commenting settings from its "extra" object. */
    fun parse(extra: JsonObject, article: ArticleFull) {
        extra.get("commenting_ttl")?.takeIf { it.isJsonPrimitive }?.let { article.setCommentingTtl(it.asLong) }
        extra.get("commenting_expires_at")?.takeIf { it.isJsonPrimitive }?.let { article.setCommentingExpiresAt(it.asLong) }
        extra.get("is_commenting_enabled")?.takeIf { it.isJsonPrimitive }?.let { article.setIsCommentingEnabled(it.asBoolean) }
    }
}

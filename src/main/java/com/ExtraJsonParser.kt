package com

import com.google.gson.JsonObject
import ru.belrolia.reader4.data.article.ArticleFull

/** Reads an article's "extra" object: its commenting settings. */
object ExtraJsonParser {
    fun parse(extra: JsonObject, article: ArticleFull) {
        extra.get("commenting_ttl")?.takeIf { it.isJsonPrimitive }?.let { article.setCommentingTtl(it.asLong) }
        extra.get("commenting_expires_at")?.takeIf { it.isJsonPrimitive }?.let { article.setCommentingExpiresAt(it.asLong) }
        extra.get("is_commenting_enabled")?.takeIf { it.isJsonPrimitive }?.let { article.setIsCommentingEnabled(it.asBoolean) }
    }
}

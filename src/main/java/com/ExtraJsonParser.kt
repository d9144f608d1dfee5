package com

import com.google.gson.JsonParser

/** Reads the "extra" object the server sends with an article. */
object ExtraJsonParser {
    /** Whether the extra object marks the article as important ("is_important": true). */
    fun isImportant(extra: String): Boolean = try {
        val obj = JsonParser.parseString(extra).asJsonObject
        obj.has("is_important") && obj.get("is_important").asBoolean
    } catch (e: RuntimeException) {
        false
    }
}

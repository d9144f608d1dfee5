package com

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.riadata.core.model.Media

/** Reads a media entry (lower_underscore names: id, issuer, source_url, poster_url, poster_width, ...). */
object MediaFactory {
    private val gson = GsonBuilder().setFieldNamingStrategy(ApiEngineHelper.NAMING).create()

    fun parse(json: JsonObject): Media? = try {
        gson.fromJson(json, Media::class.java)
    } catch (e: RuntimeException) {
        null
    }
}

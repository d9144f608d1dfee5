package com

import android.net.Uri
import app.support.ReactionTypes
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.reaction.ReactionUnit
import ru.belrolia.reader4.event.IncomeReactionsResult

/**
 * Sends the user's reaction to an article (POST {server 350}/reactions, form issuer, article_id,
 * installation_id, reaction) and posts the article's reactions as the server then counts them.
 */
class PostReactionDataInosmi(private val item: ReactionsBodyItem, private val reaction: ReactionUnit) : Thread() {
    override fun run() {
        val host = AuthHelper.getConfigValue(350) ?: return
        val type = ReactionTypes.toApiValue(reaction) ?: return
        val form = Uri.Builder()
            .appendQueryParameter("issuer", item.issuer)
            .appendQueryParameter("article_id", item.articleId)
            .appendQueryParameter("installation_id", ApiEngineHelper.getInstance().getUserId(ReaderApp.getInstance()))
            .appendQueryParameter("reaction", type)
            .build().encodedQuery ?: ""
        try {
            val request = Request.Builder().url("$host/reactions")
                .post(form.toRequestBody("application/x-www-form-urlencoded".toMediaType()))
                .build()
            OkHttpClient().newCall(request).execute().use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful || body == null) return
                val units = ArrayList<ReactionUnit>()
                for (e in JsonParser.parseString(body).asJsonObject.getAsJsonArray("reactions")) {
                    val o = e.asJsonObject
                    units.add(ReactionUnit(o.get("type").asInt, o.get("number").asInt, o.get("on").asBoolean))
                }
                val updated = ReactionsBodyItem(item.articleId, item.issuer, item.url)
                updated.reactionUnits = units
                IncomeReactionsResult(updated).post()
            }
        } catch (e: Exception) {
            ErrorReporter.log(e)
        }
    }
}

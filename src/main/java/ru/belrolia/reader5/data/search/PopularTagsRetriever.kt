package ru.belrolia.reader5.data.search

import android.net.Uri
import android.text.TextUtils
import com.AuthHelper
import com.google.gson.GsonBuilder
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.reader4.data.article.body.TagsBodyItem
import ru.belrolia.reader4.util.network.NetworkWrapper
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.reader4.util.parse.BodyDeserializer

/**
 * The popular tags that match a query, from the article source (server value 40) at `tags?query=`,
 * answered as a tags body item. Null when the server has none or can't be asked. Runs on the calling thread.
 */
class PopularTagsRetriever {
    private val gson = GsonBuilder().registerTypeAdapter(IBodyItem::class.java, BodyDeserializer()).create()

    fun searchTags(query: String): TagsBodyItem? {
        val source = AuthHelper.getArticleSource(40)
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(query)) return null
        val address = Uri.parse(source).buildUpon().appendPath("tags").appendQueryParameter("query", query).build()
        val userAgent = WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance()))
        val result = NetworkWrapper.getArticlesResult(address.toString(), userAgent)
        if (result.responseCode != 200 || result.result == null) return null
        val tags = try {
            gson.fromJson(result.result, IBodyItem::class.java) as? TagsBodyItem
        } catch (e: RuntimeException) {
            null
        }
        return if (tags != null && tags.hasOriginalTags()) tags else null
    }
}

/*
 * Fetches one comment thread for an article from a remote message endpoint on a background thread
 * and reports the outcome as a SingleCommentResultInosmi event that carries the chosen reaction.
 * doInBackground builds the query with createUrlWithParams and opens a GET connection with a
 * checked User-Agent. It parses the body with the deserializers registered in createGson. It then
 * posts either a success event with a sorted comment list or a failure event with a status code
 * and message.
 */
package ru.belrolia.reader5.asynctask

import android.text.TextUtils
import com.AuthHelper
import com.BaseAsyncTask
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.data.comment.CommentSingleResponse
import ru.belrolia.reader4.data.reaction.ReactionUnit
import ru.belrolia.reader4.event.SingleCommentResultInosmi
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.reader4.util.parse.CommentSingleResponseDeserializer
import ru.belrolia.reader4.util.parse.CommentsReactionsDeserializer

class CommentGetSingleTaskInosmi(
    private val mArticleId: String,
    private val mCommentId: String,
    private val selectedReaction: ReactionUnit
) : BaseAsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        var httpUrlConnection: HttpURLConnection? = null
        // Failure defaults are status 0 and an empty message, and they are overwritten only after
        // the response has been examined, so an exception before that point reports 0 and an empty
        // string.
        var httpStatusCode = 0
        var errorMessage = ""
        var isSuccess = false
        var emptyUrlMessage: String? = null
        try {
            val commentUrlWithParams = createUrlWithParams()
            // An empty URL is not treated as an exception: the localized retry message is stored
            // and posted below, and no connection is opened.
            if (TextUtils.isEmpty(commentUrlWithParams)) {
                emptyUrlMessage =
                    ReaderApp.getInstance().resources.getString(R.string.comments_connection_error_try_later)
            } else {
                httpUrlConnection = (URL(commentUrlWithParams).openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    setRequestProperty(
                        "User-Agent",
                        WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance()))
                    )
                }
                // Success is judged only by the error stream being null; the response code is read
                // only on the failure path below.
                isSuccess = httpUrlConnection?.errorStream == null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SingleCommentResultInosmi(false, selectedReaction, httpStatusCode, errorMessage, null).post()
            return null
        }
        if (emptyUrlMessage != null) {
            try {
                SingleCommentResultInosmi(false, selectedReaction, httpStatusCode, emptyUrlMessage, null)
                    .post()
                return null
            } catch (e: Exception) {
                e.printStackTrace()
                // If posting the empty-URL failure itself throws, the message is kept so that the
                // shared failure post at the end sends it again.
                errorMessage = emptyUrlMessage
            }
        } else {
            try {
                if (isSuccess) {
                    val reader = BufferedReader(InputStreamReader(httpUrlConnection?.inputStream))
                    val source = reader.use { it.readText() }
                    // Drops the first and last character of the body before parsing, so a body
                    // "[{...}]" becomes "{...}"; a body shorter than two characters makes
                    // substring throw, and the catch below turns that into a failure post.
                    val trimmedSource: String = source.substring(1, source.length - 1)

                    val responseData = createGson()
                        .fromJson(trimmedSource, CommentSingleResponse::class.java)
                    if (responseData != null) {
                        val childComments = responseData.comments
                        // Sorts in place by publishedAt so the posted list is chronological; a
                        // list of zero or one needs no sort.
                        if (childComments.size > 1) {
                            childComments.sortBy { it.publishedAt }
                        }

                        val comments = ArrayList<Comment>()
                        comments.addAll(responseData.comments)
                        // The connection is disconnected only on this success path.
                        httpUrlConnection?.disconnect()

                        // A success event always reports status 0 and an empty message.
                        SingleCommentResultInosmi(
                            true,
                            selectedReaction,
                            0,
                            "",
                            comments
                        ).post()
                        return null
                    }
                }
                // Reached when the error stream was non-null or parsing returned null; if
                // responseCode throws, the status stays 0 and the message stays empty.
                httpStatusCode = httpUrlConnection?.responseCode ?: 0
                errorMessage =
                    ReaderApp.getInstance().resources.getString(R.string.comments_connection_error_try_later)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Shared failure post for a non-success response, a null parse result, or an exception
        // while reading or parsing.
        SingleCommentResultInosmi(false, selectedReaction, httpStatusCode, errorMessage, null)
            .post()
        return null
    }

    /**
     * Produces base URL + "/message?issuer=inosmi&room_id=<article id>&message_id=<comment id>".
     * The non-null assertion throws when getBaseUrl(450) yields null, and doInBackground catches
     * that and posts a failure.
     */
    private fun createUrlWithParams(): String {
        val params = StringBuilder(300)
            .append("?issuer=").append("inosmi")
            .append("&room_id=").append(mArticleId)
            .append("&message_id=").append(mCommentId)
        return AuthHelper.getBaseUrl(450)!! + "/message$params"
    }

    /**
     * Builds a new Gson on each call, with custom deserializers for CommentSingleResponse and for
     * ReactionsBodyItem values.
     */
    private fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(
                CommentSingleResponse::class.java,
                CommentSingleResponseDeserializer()
            )
            .registerTypeAdapter(
                ReactionsBodyItem::class.java,
                CommentsReactionsDeserializer())
            .create()
    }

}

/*
 * Sends the user's reaction on a comment to the server as a form-encoded POST on its own thread,
 * then records it locally and notifies listeners through posted events. run() first checks the
 * ids, connectivity and the API reaction value, and if one fails it posts a failed
 * CommentLikeDislikeFinishedEvent and stops. On a non-error response it stores the reaction in the
 * reactions database under a key joined from the issuer, article and comment ids. It then switches
 * on the matching unit in the given ReactionsBodyItem and posts that item. After a throttle step
 * measured from the start time, a finished event reports success or the error text.
 */
package ru.belrolia.reader5.runnable

import android.text.TextUtils
import app.support.ReactionsCommentEntity
import app.support.ReactionTypes
import app.support.TokenStore
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import ru.belrolia.inosmi.R
import com.AuthHelper
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.reaction.ReactionUnit
import ru.belrolia.reader4.data.reaction.ReactionsDatabase
import ru.belrolia.reader4.event.comments.CommentLikeDislikeFinishedEvent
import ru.belrolia.reader4.event.comments.CommentLikeDislikeStartedEvent
import ru.belrolia.reader4.event.comments.IncomingCommentReactionsResult
import ru.belrolia.reader4.util.ThrottleHelper
import ru.belrolia.reader4.util.network.NetworkHelper
import ru.belrolia.reader4.util.network.WebUtil

class PostCommentReactionDataInosmi(
    private val articleIssuer: String,
    private val articleId: String,
    private val commentId: String,
    private val oldReactionsBodyItem: ReactionsBodyItem,
    private val selectedReaction: ReactionUnit
) : Thread() {

    private val mIssuer = articleIssuer
    private val mArticleId = articleId
    private val mCommentId = commentId
    /**
     * The ids are joined with no separator to form the lookup key for the stored reaction; for
     * example, issuer "a", article "12" and comment "3" give "a123".
     */
    private val mComplexId = articleIssuer + articleId + commentId

    private val TAG = PostCommentReactionDataInosmi::class.java.simpleName

    override fun run() {
        super.run()

        if (TextUtils.isEmpty(mIssuer) || TextUtils.isEmpty(mArticleId) || TextUtils.isEmpty(mCommentId) || !NetworkHelper.isInternetAvailable()) {
            CommentLikeDislikeFinishedEvent(false, articleId, commentId, selectedReaction, null).post()
            return
        }

        var success = false
        var errorMessage: String? = null

        val startTime = System.currentTimeMillis()
        // Maps the chosen unit to the API's reaction string; an empty result stops the request
        // before any network work.
        val reactionType = ReactionTypes.toApiValue(selectedReaction)
        if (TextUtils.isEmpty(reactionType)) {
            CommentLikeDislikeFinishedEvent(false, articleId, commentId, selectedReaction, null).post()
            return
        }
        val token = TokenStore.getToken()


        val sb = StringBuilder(300)
        sb.append("issuer=")
        sb.append(enc(mIssuer))
        sb.append("&room_id=")
        sb.append(enc(mArticleId))
        sb.append("&message_id=")
        sb.append(enc(mCommentId))
        sb.append("&installation_id=")
        sb.append(enc(ApiEngineHelper.getInstance().getUserId(ReaderApp.getInstance())))
        sb.append("&reaction=")
        sb.append(enc(reactionType))
        // The token field is added only when the token is non-null and non-empty, so otherwise the
        // body carries no token at all.
        if (token != null && token.isNotEmpty()) {
            sb.append("&token=")
            sb.append(enc(token))
        }
        val postParams = sb.toString()

        val host = AuthHelper.getConfigValue(350)
        // The parameters, the token among them, go only in the body below, not in the URL.
        val serviceUrl = host!! + "/message/reactions"
        if (TextUtils.isEmpty(serviceUrl)) { //just in case
            CommentLikeDislikeFinishedEvent(false, articleId, commentId, selectedReaction, null).post()
            return
        }

        // The started event is posted only after every check has passed, so a failed check
        // produces a finished event with no started event before it.
        CommentLikeDislikeStartedEvent().post()

        val contentCharset = Charset.forName("UTF-8")
        val postData = postParams.toByteArray(contentCharset)
        // This is the byte count after UTF-8 encoding.
        val postDataLength = postData.size

        val url = URL(serviceUrl)
        val httpURLConnection = url.openConnection() as HttpURLConnection
        httpURLConnection.doOutput = true
        // Redirects are not followed, so a 3xx reply is taken as it is; because its code is below
        // 400, it counts as success below.
        httpURLConnection.instanceFollowRedirects = false
        httpURLConnection.requestMethod = "POST"
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        httpURLConnection.setRequestProperty("Charset", "UTF-8")
        httpURLConnection.setRequestProperty(
            "User-Agent",
            WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance()))
        )
        httpURLConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength))
        httpURLConnection.useCaches = false
        try {
            DataOutputStream(httpURLConnection.outputStream).use { outputStream ->
                outputStream.write(postData)
            }

            // An error status (4xx, 5xx) is a failure.
            if (httpURLConnection.responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {

                // The id of any earlier row for this key, or null if there is none, is passed to
                // the new entity, so the insert carries the same id as the earlier reaction on
                // this comment.
                val existingEntity = ReactionsDatabase.getDatabase(ReaderApp.getInstance())!!.reactionDao().getByComplexId(
                    mComplexId)

                val commentEntity = ReactionsCommentEntity(
                    existingEntity?.id,
                    mComplexId, mIssuer, mArticleId, mCommentId,
                    selectedReaction.type, System.currentTimeMillis()
                )

                ReactionsDatabase.getDatabase(ReaderApp.getInstance())!!.reactionDao().insert(commentEntity)
                // Reads the row back so that the body item holds the entity as the database now
                // stores it.
                val updatedEntity =
                    ReactionsDatabase.getDatabase(ReaderApp.getInstance())!!.reactionDao().getByComplexId(mComplexId)

                oldReactionsBodyItem.reactionsCommentEntity = updatedEntity
                // Only units whose type matches the selection end up on and all others are
                // switched off, so a new reaction replaces the earlier choice in the item.
                for (ukn in oldReactionsBodyItem.reactionUnits) {
                    ukn.setOn(false)
                    if (ukn.type == selectedReaction.type) {
                        ukn.setOn(true)
                    }
                }

                IncomingCommentReactionsResult(oldReactionsBodyItem).post()


                success = true
            } else {
                success = false
                // The user gets a fixed retry-later message from resources rather than the
                // server's reply.
                errorMessage = ReaderApp.getInstance().resources.getString(R.string.comments_connection_error_try_later)
                // The error response is read fully and discarded
                val readerResponse = BufferedReader(InputStreamReader(httpURLConnection.errorStream, "UTF-8"))
                readerResponse.readText()
                readerResponse.close()
            }
        } catch (e: Exception) {
            // Any exception while connecting, writing or reading becomes a failure carrying the
            // exception's localized message, which may be null.
            success = false
            errorMessage = e.localizedMessage
        } finally {
            httpURLConnection.disconnect()
        }

        // The throttle helper gets the start time and 1000 ms on both the success and the failure
        // path, before the final event is posted.
        ThrottleHelper.getInstance().sleepRemaining(startTime, 1000)

        CommentLikeDislikeFinishedEvent(success, articleId, commentId, selectedReaction, errorMessage).post()
    }

    /**
     * Form-encodes the value's string form as UTF-8, so "a b&c" becomes "a+b%26c"; a null value is
     * sent as the text "null".
     */
    private fun enc(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")

}

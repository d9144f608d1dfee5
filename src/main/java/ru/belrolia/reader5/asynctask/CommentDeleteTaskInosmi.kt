/*
 * Deletes a comment with a DELETE request whose parameters all travel in the URL query, then posts
 * one DeleteCommentResult. The comment id and text are passed back in the event on every path,
 * alongside the success flag, status code and error message.
 */
package ru.belrolia.reader5.asynctask

import android.text.TextUtils
import com.AuthHelper
import com.BaseAsyncTask
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.event.comments.DeleteCommentResult

class CommentDeleteTaskInosmi(
    private val mToken: String,
    private val mArticleId: String,
    private val mCommentId: String,
    private val mCommentText: String
) : BaseAsyncTask<Void, Void, Void>() {


    override fun doInBackground(vararg params: Void): Void? {
        var result = false
        var errorCode = 0
        var errorMessage = ""

        try {
            // A null config value makes !! throw here, before any request, and the event then
            // carries false with code 0.
            val baseUrl = "${AuthHelper.getConfigValue(450)!!}/messages"

            val dataQuery = StringBuilder(300)
            dataQuery.append("?issuer=").append("inosmi")
            // room_id, message_id and token are all URL-encoded, so an id "a b" is sent as "a+b".
            dataQuery.append("&room_id=").append(URLEncoder.encode(mArticleId, "UTF-8"))
            dataQuery.append("&message_id=").append(URLEncoder.encode(mCommentId, "UTF-8"))
            dataQuery.append("&token=").append(URLEncoder.encode(mToken, "UTF-8"))
            if (TextUtils.isEmpty(baseUrl)) {
                errorMessage = ReaderApp.getInstance().getResources()
                    .getString(R.string.comments_connection_error_try_later)
                DeleteCommentResult(false, mCommentId, mCommentText, 0, errorMessage).post()

                return null
            }

            val url = "${AuthHelper.getConfigValue(450)!!}/message" + dataQuery
            val connection = URL(url).openConnection() as HttpURLConnection
            // DELETE sends no body; reading responseCode below sends the request.
            connection.requestMethod = "DELETE"
            // An error status (4xx, 5xx) is a failure.
            result = connection.responseCode < HttpURLConnection.HTTP_BAD_REQUEST

            if (!result) {
                // A 404 reply, for example, gives result false and errorCode 404.
                errorCode = connection.responseCode
                errorMessage = ReaderApp.getInstance().getResources()
                    .getString(R.string.comments_connection_error_try_later)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        DeleteCommentResult(result, mCommentId, mCommentText, errorCode, errorMessage).post()
        return null
    }
}

/*
 * Adds a comment to a chat room by POSTing a form body to the configured messages endpoint, then
 * posts one AddCommentResult. The body is built first, and the request is sent and its status
 * judged inside the try. Every event carries mText and an empty string in its second slot. Only
 * the success flag, status code and message vary.
 */
package ru.belrolia.reader5.asynctask

import android.text.TextUtils
import com.AuthHelper
import com.BaseAsyncTask
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.event.comments.AddCommentResult
import ru.belrolia.reader4.util.network.WebUtil

class CommentAddTaskInosmi(
    private val mToken: String,
    private val mArticleId: String,
    private val mText: String,
    private val mParentCommentId: String?
) : BaseAsyncTask<Void, Void, Void>() {

    internal val UTF_8 = "UTF-8"

    override fun doInBackground(vararg params: Void): Void? {
        var result = false
        var errorCode = 0
        var errorMessage = ""

        val data = StringBuilder(300)
        data.append("issuer=").append("inosmi")
        data.append("&token=").append(URLEncoder.encode(mToken, UTF_8))
        // The article id is sent under the name room_id.
        data.append("&room_id=").append(URLEncoder.encode(mArticleId, UTF_8))
        // Values are URL-encoded, since free text may hold '&', '=' or non-ASCII characters.
        // For example "a&b c" becomes "a%26b+c".
        data.append("&body=").append(URLEncoder.encode(mText, UTF_8))
        // Without a parent id the parent_id field is left out entirely.
        if (mParentCommentId != null) {
            data.append("&parent_id=").append(URLEncoder.encode(mParentCommentId, UTF_8))
        }
        val postData = data.toString()
        try {
            val postDataBytes = postData.toByteArray(charset(UTF_8))
            // Every value is URL-encoded, so the body is plain ASCII and its byte count equals its
            // character count.
            val contentLength = postDataBytes.size

            val url = "${AuthHelper.getConfigValue(450)!!}/messages"
            if (TextUtils.isEmpty(url)) {
                errorMessage = ReaderApp.getInstance().getResources()
                    .getString(R.string.comments_connection_error_try_later)
                // errorCode is still 0 here because no request was made.
                AddCommentResult(false, "", mText, errorCode, errorMessage).post()
                return null
            }

            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doOutput = true
            // Redirects are not followed, so a 3xx reply counts as success because it is below
            // 400.
            connection.instanceFollowRedirects = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.setRequestProperty("Charset", UTF_8)
            connection.setRequestProperty("User-Agent", WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())))
            connection.setRequestProperty("Content-Length", contentLength.toString())
            connection.useCaches = false

            val os = DataOutputStream(connection.outputStream)
            os.write(postDataBytes)
            os.close()
            // An error status (4xx, 5xx) is a failure.
            result = connection.responseCode < HttpURLConnection.HTTP_BAD_REQUEST

            if (!result) {
                // A 422 reply, for example, gives result false and errorCode 422.
                errorCode = connection.responseCode
                errorMessage = ReaderApp.getInstance().getResources()
                    .getString(R.string.comments_connection_error_try_later)
            }


        } catch (e: Exception) {
            // An exception leaves result false; if it came before the status was read, errorCode
            // stays 0 and errorMessage stays "".
            e.printStackTrace()
        }

        AddCommentResult(result, "", mText, errorCode, errorMessage).post()
        return null
    }
}

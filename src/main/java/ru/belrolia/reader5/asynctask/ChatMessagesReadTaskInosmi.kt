/*
 * Marks a chat message as read by POSTing a form body to the configured message/read endpoint,
 * then posts one ChatMessagesReadResult. The body is built before the try and the request is sent
 * inside it. result, errorCode and errorMessage keep their defaults of false, 0 and "" unless a
 * reply sets them, and they reach the event on every path.
 */
package ru.belrolia.reader5.asynctask

import com.AuthHelper
import com.BaseAsyncTask
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.event.comments.ChatMessagesReadResult
import ru.belrolia.reader4.util.network.WebUtil

class ChatMessagesReadTaskInosmi(
    private val mToken: String,
    private val mArticleId: String,
    private val mCommentId: String,
    private val mPublishedAt: String?
) : BaseAsyncTask<Void, Void, Void>() {

    internal val UTF_8 = "UTF-8"

    override fun doInBackground(vararg params: Void): Void? {
        var result = false
        var errorCode = 0
        var errorMessage = ""

        val data = StringBuilder(300)
        data.append("issuer=").append("inosmi")
        // Only the token is URL-encoded; article_id, message_id and message_published_at are
        // appended as given, so they must already be safe inside a form body.
        data.append("&token=").append(URLEncoder.encode(mToken, UTF_8))
        data.append("&article_id=").append(mArticleId)
        data.append("&message_id=").append(mCommentId)
        // A null mPublishedAt leaves the field out.
        if (mPublishedAt != null) data.append("&message_published_at=").append(mPublishedAt)
        val postData = data.toString()
        try {
            val postDataBytes = postData.toByteArray(charset(UTF_8))
            val contentLength = postDataBytes.size

            // A null config value makes !! throw before any request, and the event then carries
            // false with code 0.
            val url = "${AuthHelper.getConfigValue(450)!!}/message/read"
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doOutput = true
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
            // Only 204 counts as success; a 200 reply is reported as a failure with errorCode 200.
            result = connection.responseCode == 204
            if (!result) {
                errorCode = connection.responseCode
                errorMessage = ReaderApp.getInstance().getResources()
                    .getString(R.string.comments_connection_error_try_later)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Posted once per run, after the try, whether or not an exception occurred.
        ChatMessagesReadResult(result, errorCode, errorMessage).post()
        return null
    }
}

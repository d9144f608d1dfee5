/*
 * Sends one form-encoded PATCH to the configured notifications/state endpoint to switch chat
 * notifications on or off, then posts a ChatChangeNotificationStateResult. doInBackground builds
 * the body from the constructor values, opens the connection, writes the bytes and judges the
 * status code. The empty-URL return, the normal end and the catch each lead to one posted event.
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
import ru.belrolia.reader4.event.ChatChangeNotificationStateResult
import ru.belrolia.reader4.util.network.WebUtil

class ChatChangeNotificationStateTask(
    private val mToken: String,
    private val mArticleId: String?,
    private val mActive: String
) : BaseAsyncTask<Void, Void, Void>() {

    internal val UTF_8 = "UTF-8"

    override fun doInBackground(vararg params: Void): Void? {
        var result: Boolean
        var result2 = false

        val data = StringBuilder(300)
        // The body reads issuer=rian&token=…&is_active=…, with &article_id=… added only when
        // mArticleId is non-null; token and article id are URL-encoded, while mActive is appended
        // as given.
        data.append("issuer=").append("rian")
        data.append("&token=").append(URLEncoder.encode(mToken, UTF_8))
        data.append("&is_active=").append(mActive)
        if (mArticleId != null) {
            data.append("&article_id=").append(URLEncoder.encode(mArticleId, UTF_8))
        }
        val postData = data.toString()
        try {
            val postDataBytes = postData.toByteArray(charset(UTF_8))
            // Content-Length is the UTF-8 byte count of the finished body, so it must be taken
            // after the last field is appended.
            val contentLength = postDataBytes.size

            AuthHelper.getConfigValue(190)
            // A null config value makes !! throw before any request, and the catch turns that into
            // a false result.
            val url = "${AuthHelper.getConfigValue(450)!!}/notifications/state"
            if (TextUtils.isEmpty(url)) {
                val errorMessage = ReaderApp.getInstance().getResources()
                    .getString(R.string.comments_connection_error_try_later)
                // On this path both flags are false, whatever mActive holds.
                ChatChangeNotificationStateResult(result2, result2).post()
                return null
            }

            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doOutput = true
            // Redirects are not followed, so a 3xx reply is returned as is and, being below 400,
            // counts as success.
            connection.instanceFollowRedirects = false
            connection.requestMethod = "PATCH"
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.setRequestProperty("Charset", UTF_8)
            connection.setRequestProperty("User-Agent", WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())))
            connection.setRequestProperty("Content-Length", contentLength.toString())
            connection.useCaches = false

            val os = DataOutputStream(connection.outputStream)
            os.write(postDataBytes)
            // Closing the stream completes the body; reading responseCode afterwards sends the
            // request and waits for the reply.
            os.close()
            // An error status (4xx, 5xx) is a failure.
            result = connection.responseCode < HttpURLConnection.HTTP_BAD_REQUEST
            if (!result) {
                val code = connection.responseCode
                val errorMessage = ReaderApp.getInstance().getResources()
                    .getString(R.string.comments_connection_error_try_later)
            }
        } catch (e: Exception) {
            result = false
            e.printStackTrace()
        }

        // The second flag is true only when mActive is exactly "1": "1" gives true, while "0" or
        // "true" gives false. The first flag is false after any exception, such as a failed
        // connection.
        ChatChangeNotificationStateResult(result, mActive == "1").post()
        return null
    }
}

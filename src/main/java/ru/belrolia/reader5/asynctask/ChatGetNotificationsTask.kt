/*
 * Fetches chat notification states with a GET on the configured notifications/state endpoint and
 * posts the response body as a ChatGetNotificationStatesResult. Parameters travel in the query
 * string. An event is posted only when the body is read; error statuses, the empty-URL return and
 * exceptions post nothing.
 */
package ru.belrolia.reader5.asynctask

import android.text.TextUtils
import com.AuthHelper
import com.BaseAsyncTask
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.event.ChatGetNotificationStatesResult
import ru.belrolia.reader4.util.network.WebUtil

class ChatGetNotificationsTask(private val mToken: String, private val mArticleId: String?) : BaseAsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void): Void? {

        var connection: HttpURLConnection? = null
        try {
            val data = StringBuilder(300)
            // The query starts with "?" so it can follow the path directly; the token is
            // URL-encoded, and article_id is added as given and only when non-null.
            data.append("?issuer=").append("rian")
            data.append("&token=").append(URLEncoder.encode(mToken, "UTF-8"))
            if (mArticleId != null) {
                data.append("&article_id=").append(mArticleId)
            }

            val url = "${AuthHelper.getConfigValue(450)!!}/notifications/state${data}"
            if (TextUtils.isEmpty(url)) {
                val errorMessage = ReaderApp.getInstance().getResources()
                    .getString(R.string.comments_connection_error_try_later)
                return null
            }

            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.setRequestProperty("User-Agent", WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())))
            // Success is judged by errorStream being null, not by the status code; an error that
            // surfaces when inputStream is read throws and lands in the catch.
            val result = connection.errorStream == null

            if (result) {
                val input = BufferedReader(InputStreamReader(connection.inputStream))
                val data = input.use { it.readText() }.toString()
                // Drops the first and last characters of the body, so "[{"a":1}]" becomes {"a":1};
                // a body shorter than two characters makes substring throw, which the catch logs.
                val json = data.substring(1, data.length - 1)
                ChatGetNotificationStatesResult(json).post()
            } else {
                val code = connection.responseCode
                val errorMessage = ReaderApp.getInstance().getResources()
                    .getString(R.string.comments_connection_error_try_later)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every exit; after the early return connection is still null and nothing is
            // disconnected.
            connection?.disconnect()
        }


        return null
    }
}

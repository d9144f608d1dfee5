/*
 * Loads the chat room list with a GET on the configured rooms endpoint and posts one
 * CommentChatRoomsResult. A 200 reply is parsed with Gson into CommentChatRoomsResponse. Any other
 * status is parsed as PersonalOfficeLoginErrors, and the first error's title and the status code
 * are taken from it. Exceptions post a failure with no rooms, code 0 and an empty title.
 */
package ru.belrolia.reader5.asynctask

import com.AuthHelper
import com.BaseAsyncTask
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.comment.CommentChatRoomsResponse
import ru.belrolia.reader4.data.setting.PersonalOfficeLoginError
import ru.belrolia.reader4.data.setting.PersonalOfficeLoginErrors
import ru.belrolia.reader4.event.comments.CommentChatRoomsResult
import ru.belrolia.reader4.util.network.WebUtil

class CommentChatRoomListTaskInosmi(private val pToken: String) : BaseAsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void): Void? {

        val query = StringBuilder(300)
        query.append("?issuer=").append("inosmi")
        // With an empty token the query carries installation_id from getUserId instead, so it
        // never holds both.
        if (pToken.length > 0) {
            query.append("&token=").append(URLEncoder.encode(pToken, "UTF-8"))
        } else {
            query.append("&installation_id=").append(ApiEngineHelper.getInstance().getUserId(ReaderApp.getInstance()))
        }

        try {
            // Without !! a null config value turns into the text "null", so URL() finds no
            // protocol and throws MalformedURLException, and the catch posts the failure.
            val url = "${AuthHelper.getConfigValue(450)}/rooms${query}"
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.setRequestProperty("User-Agent", WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())))
            val result = connection.responseCode == HttpURLConnection.HTTP_OK

            if (result) {
                val `is` = BufferedReader(InputStreamReader(connection.inputStream))
                // Only the first line of the body is read, so the JSON must arrive on a single
                // line.
                val json = `is`.use { it.readLine() }


                val gson = GsonBuilder().create()

                val responseRooms = gson.fromJson(json, CommentChatRoomsResponse::class.java)
                CommentChatRoomsResult(result, responseRooms, 0, "").post()
            } else {
                val `is` = BufferedReader(InputStreamReader(connection.errorStream))
                val jsonError = `is`.use { it.readLine() }

                val gson = GsonBuilder().create()

                val errs = gson.fromJson(jsonError, PersonalOfficeLoginErrors::class.java)
                var error: PersonalOfficeLoginError? = null
                // Only the first error in the list is reported; any later ones are ignored.
                if (errs.getErrors() != null && errs.getErrors().size > 0) {
                    error = errs.getErrors().get(0)
                }

                var title = ""
                var code = 0

                // The code stays 0 unless the body held at least one error, so a 500 with an empty
                // errors list posts code 0 and title "".
                if (error != null) {
                    if (error.getTitle().length > 0) {
                        title = error.getTitle()
                    }
                    code = connection.responseCode
                }

                CommentChatRoomsResult(result, null, code, title).post()
            }

        } catch (e: Exception) {
            // Also reached when errorStream is null or the body is empty, because Gson returns
            // null for null input and errs.getErrors() then throws.
            CommentChatRoomsResult(false, null, 0, "").post()
            e.printStackTrace()
        }

        return null
    }
}

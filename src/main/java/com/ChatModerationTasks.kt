package com

import com.google.gson.GsonBuilder
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.comment.BlockedUsers
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.reader4.event.comments.BlockCommentResult
import ru.belrolia.reader4.event.comments.BlockUserResult
import ru.belrolia.reader4.event.comments.CommentBlockedUsersResult
import ru.belrolia.reader4.event.comments.ReportCommentResult
import ru.belrolia.reader4.event.comments.ReportCommentUserResult

/*
 * The chat's moderation requests of a signed-in user, on the comments server (config 450): the users
 * they blocked, blocking or unblocking a user or a comment, and complaints about a comment's author
 * (ComplainCommentTask beside it sends those about a comment).
 */

/** Sends [fields] as a form to [path] on the comments server; true when the server answered with no error status. */
private fun postChatForm(path: String, fields: List<Pair<String, String>>): Boolean {
    return try {
        val root = AuthHelper.getConfigValue(450) ?: return false
        val body = fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
            .toByteArray(Charsets.UTF_8)
        val connection = URL(root + path).openConnection() as HttpURLConnection
        try {
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.setRequestProperty("User-Agent", WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())))
            DataOutputStream(connection.outputStream).use { it.write(body) }
            connection.responseCode < HttpURLConnection.HTTP_BAD_REQUEST
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

private fun errorText(ok: Boolean): String =
    if (ok) "" else ReaderApp.getInstance().resources.getString(R.string.comments_connection_error_try_later)

/** Loads the ids of the users this user blocked; posts a CommentBlockedUsersResult. */
class CommentsFetchTask(private val issuer: String, private val token: String) : BaseAsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void): Void? {
        var users: BlockedUsers? = null
        try {
            val url = "${AuthHelper.getConfigValue(450)}/users/blocked?issuer=$issuer&token=${URLEncoder.encode(token, "UTF-8")}"
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    users = GsonBuilder().create().fromJson(
                        connection.inputStream.bufferedReader().use { it.readText() }, BlockedUsers::class.java
                    )
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CommentBlockedUsersResult(users != null, users).post()
        return null
    }
}

/** Blocks ([block]) or unblocks a user for this user; posts a BlockUserResult. */
class BlockUserTask(
    private val token: String, private val issuer: String, private val articleId: String,
    private val userId: String, private val block: Boolean
) : BaseAsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void): Void? {
        val ok = postChatForm(
            "/users/block", listOf(
                "issuer" to issuer, "token" to token, "room_id" to articleId,
                "user_id" to userId, "block" to if (block) "1" else "0"
            )
        )
        BlockUserResult(ok, articleId, userId, block).post()
        return null
    }
}

/** Hides ([block]) or shows again a comment for this user; posts a BlockCommentResult. */
class BlockCommentTask(
    private val token: String, private val issuer: String, private val articleId: String,
    private val commentId: String, private val block: Boolean
) : BaseAsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void): Void? {
        val ok = postChatForm(
            "/message/block", listOf(
                "issuer" to issuer, "token" to token, "room_id" to articleId,
                "message_id" to commentId, "block" to if (block) "1" else "0"
            )
        )
        BlockCommentResult(ok, articleId, commentId, block).post()
        return null
    }
}

/** Complains about a comment's author; posts a ReportCommentUserResult. */
class CommentUserComplainTask(
    private val token: String, private val issuer: String, private val articleId: String,
    private val commentId: String, private val userId: String
) : BaseAsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void): Void? {
        val ok = postChatForm(
            "/message/complaint", listOf(
                "issuer" to issuer, "token" to token, "room_id" to articleId,
                "message_id" to commentId, "user_id" to userId
            )
        )
        ReportCommentUserResult(ok, userId, articleId, errorText(ok)).post()
        return null
    }
}

/*
 * Keeps an in-memory map from article id to its comments response, filled by HTTP fetches in
 * loadComments and then changed by live chat events that handleChatJson parses and routes to
 * updateComment, removeComment or updateEmotions. Readers turn a stored response into a display
 * list through toCommentList. It marks the reaction that the local reaction database records for
 * this issuer, article and comment, sorts by publishedAt and puts any next-page cursor first.
 * Every method that touches the map holds both the companion monitor, through @Synchronized, and
 * the private lock. Chat events alter only articles already in the map.
 */
package com

import android.text.TextUtils
import com.google.gson.GsonBuilder
import java.net.HttpURLConnection
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.comment.ChatComment
import ru.belrolia.reader4.data.comment.ChatCommentEmotion
import ru.belrolia.reader4.data.comment.ChatUserNotification
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.data.comment.CommentState
import ru.belrolia.reader4.data.comment.CommentsResponse
import ru.belrolia.reader4.data.comment.CommentsResult
import ru.belrolia.reader4.data.comment.NextPageComment
import ru.belrolia.reader4.data.comment.User
import ru.belrolia.reader4.data.reaction.ReactionUnit
import ru.belrolia.reader4.data.reaction.ReactionsDatabase
import ru.belrolia.reader4.util.network.NetworkWrapper
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.reader4.util.parse.CommentsReactionsDeserializer
import ru.belrolia.reader4.util.parse.CommentsResponseDeserializer

abstract class CommentsCache {

    companion object Companion {
        private val lock = Any()
        /**
         * Keyed by article id; each value is the last fetched or merged response, and chat events
         * mutate it in place.
         */
        private val commentsByArticle: MutableMap<String, CommentsResponse> = mutableMapOf()

        /**
         * Rebuilds the reaction units of one cached comment from a live emotion count update.
         * Returns false when the article is not cached or no comment id matches ignoring case, and
         * true after the first match is rewritten.
         */
        @Synchronized
        fun updateEmotions(
            issuer: String,
            articleId: String,
            commentId: String,
            newEmotions: ChatCommentEmotion?
        ): Boolean {
            synchronized(lock) {
                return commentsByArticle[articleId]?.let { commentsResponse ->
                    for (i in commentsResponse.comments.indices) {
                        if (commentsResponse.comments[i].id.equals(commentId, true)) {
                            val comment = commentsResponse.comments[i]
                            // The user's stored reaction is keyed by issuer, article id and
                            // comment id joined with no separator, the same key toCommentList and
                            // loadTopComments use.
                            val reactionsDatabase = ReactionsDatabase.getInstance(ReaderApp.getInstance())!!
                            val unique =
                                reactionsDatabase.reactionDao()
                                    .findByKey(issuer + articleId + commentId)
                            // Null when nothing is stored, in which case every rebuilt unit is
                            // left unselected.
                            val existedReaction = unique?.reactionType
                            // Clearing first leaves exactly six units in the fixed type order 5,
                            // 10, 20, 30, 40, 50, whatever the list held before. For example, a
                            // stored reaction type of 20 makes only the third unit selected, and
                            // that unit carries the wow count.
                            comment.reactions!!.reactionUnits.clear()
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(
                                    5,
                                    newEmotions!!.like,
                                    existedReaction != null && existedReaction == 5
                                )
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(
                                    10,
                                    newEmotions.haha,
                                    existedReaction != null && existedReaction == 10
                                )
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(
                                    20,
                                    newEmotions.wow,
                                    existedReaction != null && existedReaction == 20
                                )
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(
                                    30,
                                    newEmotions.sad,
                                    existedReaction != null && existedReaction == 30
                                )
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(
                                    40,
                                    newEmotions.angry,
                                    existedReaction != null && existedReaction == 40
                                )
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(
                                    50,
                                    newEmotions.dislike,
                                    existedReaction != null && existedReaction == 50
                                )
                            )


                            // Stops at the first matching id, so later duplicates keep their old
                            // units.
                            return@let true
                        }
                    }
                    false

                } ?: false
            }
        }

        /**
         * Inserts or replaces one comment from a chat event in the article's cached list. A stored
         * comment matches when its id equals the new id ignoring case, or when the stored id is
         * exactly "12345" and its body contains the new body. The first match is overwritten in
         * place; otherwise the comment is appended. Returns true whenever it finishes.
         */
        @Synchronized
        fun updateComment(issuer: String, chatComment: ChatComment, comment: Comment): Boolean {
            synchronized(lock) {
                val commentsResponse = commentsByArticle[chatComment.articleId]

                val commentExist = commentsResponse?.let { it ->
                    for (i in it.comments.indices) {
                        if ((it.comments[i].id.equals(comment.id, true)) || (((it.comments.get(i).id.equals("12345"))) && (it.comments.get(i).body.contains(comment.body)))) {
                            it.comments[i] = comment
                            return@let true
                        }
                    }
                    false
                } ?: false


                var reactionUnits = comment.reactions
                // A comment without reactions gets six zero-count, unselected units. This runs
                // after the list slot was already set to this same object, so the stored entry
                // picks up the units too.
                if (reactionUnits == null) {
                    comment.reactions =
                        ReactionsBodyItem(chatComment.articleId, issuer, "")
                    val list = ArrayList<ReactionUnit>()
                    list.add(ReactionUnit(5, 0, false))
                    list.add(ReactionUnit(10, 0, false))
                    list.add(ReactionUnit(20, 0, false))
                    list.add(ReactionUnit(30, 0, false))
                    list.add(ReactionUnit(40, 0, false))
                    list.add(ReactionUnit(50, 0, false))
                    comment.reactions!!.reactionUnits = list
                }
                // Appended at the end; toCommentList later sorts by publishedAt, so the position
                // here does not decide display order.
                if (!commentExist)
                    commentsResponse!!.comments.add(comment)

                return true
            }
        }

        /**
         * Deletes the first comment whose id matches ignoring case; returns false when the article
         * is not cached or nothing matches.
         */
        @Synchronized
        fun removeComment(issuer: String, articleId: String, commentId: String): Boolean {
            synchronized(lock) {
                return commentsByArticle[articleId]?.let { it ->
                    for (comment in it.comments) {
                        if (comment.id.equals(commentId, true)) {
                            // Returning straight after remove ends the for-each before its
                            // iterator reads the changed list again.
                            it.comments.remove(comment)
                            return@let true;
                        }
                    }
                    false
                } ?: false
            }
        }


        /**
         * Overwrites the first matching cached comment and never appends. Unlike updateComment,
         * the body-containment match applies only when both the stored and the new id are the
         * literal "12345". Missing reactions are filled with six zero-count units only once a
         * match is found.
         */
        @Synchronized
        fun replaceComment(issuer: String, articleId: String, comment: Comment): Boolean {
            synchronized(lock) {
                return commentsByArticle[articleId]?.let { it ->
                    for (i in it.comments.indices) {
                        if (it.comments[i].id.equals(comment.id, true)
                            || (((it.comments[i].id.equals("12345")) && (comment.id.equals("12345"))) && (it.comments[i].body.contains(
                                comment.body
                            )))
                        ) {
                            var reactionUnits = comment.reactions
                            if (reactionUnits == null) {
                                comment.reactions =
                                    ReactionsBodyItem(articleId, issuer, "")
                                val list = ArrayList<ReactionUnit>()
                                list.add(ReactionUnit(5, 0, false))
                                list.add(ReactionUnit(10, 0, false))
                                list.add(ReactionUnit(20, 0, false))
                                list.add(ReactionUnit(30, 0, false))
                                list.add(ReactionUnit(40, 0, false))
                                list.add(ReactionUnit(50, 0, false))
                                comment.reactions!!.reactionUnits = list
                            }
                            it.comments[i] = comment
                            return@let true
                        }
                    }
                    return@let false
                } ?: false
            }
        }

        /**
         * Returns the display list for an article without any network access; an uncached article
         * yields an empty list.
         */
        @JvmStatic
        @Synchronized
        fun getCachedComments(issuer: String, articleId: String): ArrayList<Any> {
            val commentsResponse = synchronized(lock) {
                commentsByArticle[articleId]
            }
            // Built outside the lock block, though the companion monitor from @Synchronized is
            // still held.
            return toCommentList(issuer, articleId, commentsResponse)
        }

        /**
         * Fetches comments for an article from the configured engine and updates the cache. It
         * falls back to the cached list, with commenting marked open, when no engine root is
         * configured, the response code is not 200, or parsing throws or yields null.
         */
        @Synchronized
        fun loadComments(
            issuer: String, articleId: String,
            cursor: NextPageComment?
        ): CommentsResult {
            val commentsResponse = synchronized(lock) {
                commentsByArticle[articleId]
            }
            val cachedData = toCommentList(issuer, articleId, commentsResponse)
            // Works as a cursor flag: 4 when the cursor has both after_datetime and after_id
            // non-empty, otherwise 2. For example, a cursor with an empty after_id gives 2, so the
            // request fetches without paging and the result replaces the cache instead of merging
            // into it.
            val maxAttemptsNumber = if (cursor == null ||
                TextUtils.isEmpty(cursor.after_datetime) ||
                TextUtils.isEmpty(cursor.after_id)
            ) 2
            else 1 + 3
            val userAgentHeader = ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())
            val checkedUserAgent = WebUtil.getCheckedUserAgentValue(userAgentHeader)

            val requestParams = StringBuilder(300)

            requestParams.append("?issuer=").append(issuer)
                .append("&article_id=").append(articleId)
            // Only a full cursor adds the paging parameters.
            if (maxAttemptsNumber > 2) {
                requestParams.append("&after_datetime=")
                    .append(cursor!!.after_datetime)
                    .append("&after_id=")
                    .append(cursor.after_id)
            }
            // The value under key 450 is used as the URL root; when it is absent, the cached list
            // is returned and no request is made.
            val engineRootUrl = AuthHelper.getConfigValue(450) ?: return CommentsResult(true, cachedData)
            var commentsUrl = engineRootUrl
            commentsUrl += "/messages"
            // Yields root + "/messages?issuer=...&article_id=..." followed by any cursor
            // parameters.
            commentsUrl += requestParams

            val requestResult = NetworkWrapper.getArticlesResult(commentsUrl, checkedUserAgent)
            if (requestResult.responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    // Registers custom deserializers for the response wrapper and for each
                    // comment's reactions body.
                    val gson = GsonBuilder()
                        .registerTypeAdapter(
                            CommentsResponse::class.java,
                            CommentsResponseDeserializer()
                        )
                        .registerTypeAdapter(
                            ReactionsBodyItem::class.java,
                            CommentsReactionsDeserializer()
                        )
                        .create()
                    val fetchedComments =
                        gson.fromJson(requestResult.result, CommentsResponse::class.java)
                    if (fetchedComments != null) {
                        var resultComments: CommentsResponse? = fetchedComments
                        // A paged fetch keeps cached comments that the new page lacks; see
                        // mergeResponses.
                        if (maxAttemptsNumber > 2) { // need to merge fetched comments
                            resultComments = mergeResponses(commentsResponse, fetchedComments)
                        }
                        // Converted before storing, and toCommentList sorts and marks the response
                        // in place, so the stored response carries the same order and reaction
                        // marks.
                        val commentList = toCommentList(issuer, articleId, resultComments)
                        resultComments!!.let {
                            synchronized(lock) { commentsByArticle[articleId] = it }
                        }
                        return CommentsResult(
                            resultComments.isCommentingOpen,
                            commentList
                        )
                    }
                } catch (e: Exception) {
                    // fall back to the cached comments below
                }
            }
            // Reached on a non-200 code or any parse failure; the list was built before the
            // request, so it shows the cache as it stood then.
            return CommentsResult(true, cachedData)
        }

        /**
         * Fetches up to limit top comments from "/messages/top" without touching the cache.
         * Returns null when the config value is missing, the code is not 200, parsing gives null
         * or anything throws.
         */
        @JvmStatic
        @Synchronized
        fun loadTopComments(issuer: String, articleId: String, limit: Int): CommentsResponse? {
            val sb = StringBuilder(300)
            // The article id is sent as room_id here, unlike article_id in loadComments.
            sb.append("?issuer=").append(issuer)
                .append("&room_id=").append(articleId).append("&limit=").append(limit.toString())

            val userAgentHeader = ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())
            val checkedUserAgent = WebUtil.getCheckedUserAgentValue(userAgentHeader)

            var commentsUrl = AuthHelper.getConfigValue(450) ?: return null
            commentsUrl += "/messages/top"
            commentsUrl += sb

            val requestResult = NetworkWrapper.getArticlesResult(commentsUrl, checkedUserAgent)
            if (requestResult.responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    val gson = GsonBuilder()
                        .registerTypeAdapter(
                            CommentsResponse::class.java,
                            CommentsResponseDeserializer()
                        )
                        .registerTypeAdapter(
                            ReactionsBodyItem::class.java,
                            CommentsReactionsDeserializer()
                        )
                        .create()
                    val commentsResponse =
                        gson.fromJson(requestResult.result, CommentsResponse::class.java)
                            ?: return null
                    // Marks the user's stored reaction on each comment the same way toCommentList
                    // does.
                    commentsResponse.comments.forEach { comment ->
                        val body = comment.reactions
                        val reactionsDatabase =
                            ReactionsDatabase.getInstance(ReaderApp.getInstance())!!
                        val unique =
                            reactionsDatabase.reactionDao()
                                .findByKey(issuer + articleId + comment.id)

                        val nValue = unique?.reactionType
                        // A comment with null reactions throws here, and the catch turns that into
                        // a null result.
                        body!!.let {
                            for (reactionUnit in body.reactionUnits) {
                                // The selected copy is appended and the original removed, so the
                                // marked unit moves to the end of the list. The break is needed
                                // because the list was just changed while being iterated. For
                                // example, units 5, 10, 20 with stored type 10 become 5, 20, 10,
                                // with 10 selected.
                                if (nValue != null && reactionUnit.type == nValue) {
                                    body.reactionUnits.add(
                                        ReactionUnit(
                                            reactionUnit.type,
                                            reactionUnit.number, true
                                        )
                                    )
                                    body.reactionUnits.remove(reactionUnit)
                                    break
                                }
                            }
                        }
                    }
                    return commentsResponse
                } catch (e: Exception) {
                    return null
                }
            }
            return null
        }

        /**
         * Returns second with each comment of first whose id is absent from second appended after
         * it; when either is null, the other is returned as is. For example, first ids a, b and
         * second ids b, c give b, c, a, and the caller's sort then reorders them. Ids match
         * exactly here, not ignoring case.
         */
        private fun mergeResponses(
            first: CommentsResponse?,
            second: CommentsResponse?
        ): CommentsResponse? {
            if (first == null && second == null) {
                return null
            }
            if (first == null) {
                return second
            }
            if (second == null) {
                return first
            }

            // Built before the loop, so comments appended from first are not looked up again;
            // duplicate ids within first are each appended.
            val secondCommentsHashMap = second.comments.associateBy { it.id }

            first.comments.forEach { it ->
                if (secondCommentsHashMap[it.id] == null) {
                    second.comments.add(it)
                }
            }
            return second
        }

        /**
         * Parses one chat event and applies it to the cache by its type, compared ignoring case:
         * chat_message inserts or replaces a comment, chat_message_delete removes one and
         * chat_emoji_add updates reaction counts. Other types change nothing. Returns the comment
         * id the event referred to, or an empty string when the JSON parses to null or any step
         * throws.
         */
        @JvmStatic
        @Synchronized
        fun handleChatJson(issuer: String, jsonString: String): String {
            try {
                val gson = GsonBuilder().create()
                val chatComment = gson.fromJson(jsonString, ChatComment::class.java) ?: return ""
                // messageId is the default id; only a chat_message with a non-null id uses id
                // instead.
                var commentId = chatComment.messageId
                when {
                    chatComment.type.equals("chat_message", true) -> {
                        if (chatComment.id != null) {
                            commentId = chatComment.id
                        }
                        // The second date string joins seconds and microseconds, zero-padded to
                        // six digits, so sec 100 and usec 42 give "100.000042".
                        updateComment(
                            issuer, chatComment,
                            Comment(
                                commentId,
                                true,
                                User(
                                    chatComment.userId,
                                    true,
                                    chatComment.nickname,
                                    chatComment.avatar
                                ),
                                chatComment.body,
                                chatComment.date!!.sec.toString(),
                                chatComment.date!!.sec.toString() + "." + chatComment.date!!.usec.toString().padStart(6, '0'),
                                chatComment.parent?.let {
                                    // The quoted parent is a flat Comment with parentId, "0" and
                                    // "" in the two date positions, and null where the outer
                                    // comment passes its parent.
                                    Comment(
                                        chatComment.parentId,
                                        true,
                                        User(
                                            it.userId,
                                            true,
                                            it.nickname,
                                            it.avatar
                                        ),
                                        it.body,
                                        "0",
                                        "",
                                        null
                                    )
                                },
                                CommentState.SEND_OK

                            )
                        )
                    }
                    chatComment.type.equals("chat_message_delete", true) -> {
                        removeComment(
                            issuer,
                            chatComment.articleId,
                            commentId
                        )
                    }
                    chatComment.type.equals("chat_emoji_add", true) -> {
                        updateEmotions(
                            issuer,
                            chatComment.articleId,
                            commentId,
                            chatComment.emotions
                        )
                    }
                }
                // Returned even for unrecognised types, which leave the cache unchanged.
                return commentId

            } catch (ex: Exception) {
                AppLogger.error(ex.localizedMessage)
            }
            return ""
        }

        /**
         * Parses a user notification with a plain Gson; any exception gives null.
         */
        @Synchronized
        fun parseUserNotification(jsonString: String): ChatUserNotification? {
            try {
                val gson = GsonBuilder().create()
                return gson.fromJson(
                    jsonString,
                    ChatUserNotification::class.java
                )
            } catch (ignored: Exception) {
            }
            return null
        }

        /**
         * Prepares a response for display and returns the cursor plus the comments. It mutates the
         * response in place, both the reaction marks and the order, so the cached entry changes
         * too. A null or empty response yields a new empty list, and any nextPageComment is then
         * left out.
         */
        private fun toCommentList(
            issuer: String,
            articleId: String,
            commentsResponse: CommentsResponse?
        ): ArrayList<Any> {
            if (commentsResponse == null || commentsResponse.comments.isEmpty()) {
                return ArrayList()
            }

            commentsResponse.comments.forEach { comment ->
                val body = comment.reactions
                val reactionsDatabase =
                    ReactionsDatabase.getInstance(ReaderApp.getInstance())!!
                val unique =
                    reactionsDatabase.reactionDao()
                        .findByKey(issuer + articleId + comment.id)

                val nValue = unique?.reactionType
                body!!.let {
                    for (reactionUnit in body.reactionUnits) {
                        if (nValue != null && reactionUnit.type == nValue) {
                            body.reactionUnits.add(
                                ReactionUnit(
                                    reactionUnit.type,
                                    reactionUnit.number, true
                                )
                            )
                            body.reactionUnits.remove(reactionUnit)
                            break
                        }
                    }
                }

            }
            // Ascending by publishedAt; compareValues orders null values first.
            if (commentsResponse.comments.size > 1) {
                commentsResponse.comments.sortWith { o1, o2 ->
                    compareValues(o1.publishedAt, o2.publishedAt)
                }
            }
            val list = ArrayList<Any>()
            // When present, the cursor leads the list, so callers find it at index 0 ahead of the
            // Comment items.
            if (commentsResponse.nextPageComment != null) {
                list.add(commentsResponse.nextPageComment)
            }
            list.addAll(commentsResponse.comments)
            return list
        }

    }
}

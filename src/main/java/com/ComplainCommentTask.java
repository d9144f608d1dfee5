package com;

import android.net.Uri;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ru.belrolia.reader4.event.comments.ReportCommentResult;

/**
 * Sends a complaint about a comment (or, with the article's id as the comment id, about the article):
 * POST {server 450}/message/complaint, form issuer, room_id, message_id, token. Ends with ReportCommentResult.
 */
public final class ComplainCommentTask extends BaseAsyncTask<Void, Void, String> {
    private final String token;
    private final String issuer;
    private final String articleId;
    private final String commentId;
    private boolean successful;

    public ComplainCommentTask(String token, String issuer, String articleId, String commentId) {
        this.token = token;
        this.issuer = issuer;
        this.articleId = articleId;
        this.commentId = commentId;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String host = AuthHelper.getConfigValue(450);
        if (host == null) {
            return "no server";
        }
        String form = new Uri.Builder().appendQueryParameter("issuer", issuer).appendQueryParameter("room_id", articleId)
                .appendQueryParameter("message_id", commentId).appendQueryParameter("token", token)
                .build().getEncodedQuery();
        Request request = new Request.Builder().url(host + "/message/complaint")
                .post(RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            successful = response.isSuccessful();
            return successful ? null : response.message();
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(String error) {
        new ReportCommentResult(successful, commentId, articleId, error).post();
    }
}

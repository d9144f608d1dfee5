package ru.belrolia.reader4.util.network;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Plain GET requests of the app's data (articles, comments, pages). */
public final class NetworkWrapper {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private NetworkWrapper() {
    }

    public static NetworkResult getArticlesResult(String url, String userAgent) {
        return getNetworkResult(url, userAgent, null);
    }

    /** GETs the address with the user agent and any extra headers; a failed request gives code 0 and no body. */
    public static NetworkResult getNetworkResult(String url, String userAgent, Map<String, String> headers) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (userAgent != null) {
                request.header("User-Agent", userAgent);
            }
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    request.header(e.getKey(), e.getValue());
                }
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                return new NetworkResult(response.code(), response.body() == null ? null : response.body().string());
            }
        } catch (Exception e) {
            return new NetworkResult(0, null);
        }
    }
}

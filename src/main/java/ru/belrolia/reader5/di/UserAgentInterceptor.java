/*
 * Adds a User-Agent header to each outgoing OkHttp request. The value is computed on the first
 * request from the app's user agent, passed through WebUtil's check, cached in the field and
 * copied to UserAgentStore, and later requests reuse it.
 */
package ru.belrolia.reader5.di;

import kotlin.jvm.internal.Intrinsics;
import com.UserAgentStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.util.network.WebUtil;

public final class UserAgentInterceptor implements Interceptor {

    public static final int $stable = 8;

    private String userAgent;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        final Request request = chain.request();
        final Request.Builder requestBuilder = request.newBuilder();
        // The value is recomputed while the field is null or empty, so an empty result is retried
        // on the next request.
        if (userAgent == null || userAgent.length() == 0) {
            userAgent = WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getAppContext()));
            UserAgentStore.userAgent = userAgent;
        }
        if (userAgent != null) {
            // addHeader appends rather than replaces, so a User-Agent already on the request stays
            // alongside this one.
            requestBuilder.addHeader("User-Agent", userAgent);
        }
        Request finalRequest = requestBuilder.build();
        return chain.proceed(finalRequest);
    }
}

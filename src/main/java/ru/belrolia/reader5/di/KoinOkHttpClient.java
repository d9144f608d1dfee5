/*
 * Each call to build() creates a new OkHttpClient whose first interceptor is taken from the Koin
 * root scope. Koin must have been started before build() is called, or the lookup has no context
 * to read from.
 */
package ru.belrolia.reader5.di;

import kotlin.jvm.JvmClassMappingKt;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.koin.core.context.GlobalContext;

import ru.belrolia.riadata.core.di.external.UserAgentInterceptor;

/**
 * Builds an OkHttpClient with the user agent interceptor and logging disabled.
 */
public final class KoinOkHttpClient {

    public static final int $stable = 0;

    public final OkHttpClient build() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // The user agent interceptor is added before the logger, so the logger would see the
        // request after the user agent was applied.
        okHttpClientBuilder.addInterceptor(
                (Interceptor) GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(JvmClassMappingKt.getKotlinClass(UserAgentInterceptor.class),null, null)
        );

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
        okHttpClientBuilder.addInterceptor(loggingInterceptor);
        return okHttpClientBuilder.build();
    }
}

package com;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ru.AppState;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ServerAddress;
import ru.belrolia.reader4.event.BaseStateEvent;
import ru.belrolia.reader4.event.DoFinish;
import ru.belrolia.reader4.util.network.WebUtil;
import ru.ixviria.main.ReaderApplication;

/**
 * Loads the base state (the handshake) from the server into {@link AuthHelper}. When done it posts the
 * caller's {@link BaseStateEvent} if one was given, else a {@link DoFinish}; status 2 means loaded, 1 that
 * the server could not be reached or gave no base state. A cancelled task posts nothing.
 */
public class BaseStateLoadTask extends BaseAsyncTask<Void, Void, Integer> {
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_FAILED = 1;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private final BaseStateEvent event;
    private boolean showError;

    public BaseStateLoadTask() {
        this(null);
    }

    public BaseStateLoadTask(BaseStateEvent event) {
        this.event = event;
    }

    /** Whether a failure is reported to the DoFinish listener (a success always is). */
    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        AppState.inPrimaryLoadingProcess = true;
        try {
            HttpUrl url = HttpUrl.get(ServerAddress.rebase(AppState.HS_URL_SOURCE)).newBuilder()
                    .addQueryParameter("app_id", String.valueOf(AppState.APP_ID))
                    .addQueryParameter("package", AppState.PACKAGE_ID)
                    .addQueryParameter("edition", AppState.EDITION)
                    .addQueryParameter("family", AppState.FAMILY)
                    .addQueryParameter("platform", AppState.PLATFORM_ANDROID)
                    .build();
            String userAgent = WebUtil.getCheckedUserAgentValue(
                    ApiEngineHelper.getInstance().getUserAgent(ReaderApplication.Self()));
            Request request = new Request.Builder().url(url).header("User-Agent", userAgent).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null
                        && AuthHelper.setBaseState(response.body().string())) {
                    AppState.isReady = true;
                    return STATUS_LOADED;
                }
            }
        } catch (Exception e) {
            // reported as a failed load below
        } finally {
            AppState.inPrimaryLoadingProcess = false;
        }
        return STATUS_FAILED;
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (event != null) {
            event.setStatusCode(status);
            event.post();
        } else if (status == STATUS_LOADED || showError) {
            new DoFinish(status).post();
        }
    }
}

package com;

import ru.belrolia.inosmi.common.CustomThreadAsyncTask;
import ru.belrolia.reader4.util.network.NetworkHelper;

/** Checks for a network connection in the background and hands the answer to its callback on the main thread. */
public class NetworkCheckTask extends CustomThreadAsyncTask<Void, Void, Boolean> {
    public interface Callback {
        void onResult(boolean isAvailable);
    }

    private final Callback callback;

    public NetworkCheckTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return NetworkHelper.isInternetAvailable();
    }

    @Override
    protected void onPostExecute(Boolean isAvailable) {
        callback.onResult(isAvailable);
    }
}

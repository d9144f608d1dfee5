package ru.belrolia.reader4.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.ixviria.main.ReaderApplication;

/** Network state and answer checks. */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    public static boolean isInternetAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) ReaderApplication.Self().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A 2xx answer. */
    public static boolean isSuccessful(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }
}

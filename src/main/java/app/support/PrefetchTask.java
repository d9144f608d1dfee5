package app.support;

import com.AuthHelper;

import java.util.concurrent.Executors;

import ru.belrolia.reader4.util.network.NetworkWrapper;

/** Loads the server page under a base-state key ahead of its screen, so the network cache holds it. */
public class PrefetchTask {
    public void execute(int key) {
        String url = AuthHelper.getConfigValue(key);
        if (url != null) {
            Executors.newSingleThreadExecutor().execute(() -> NetworkWrapper.getNetworkResult(url, null, null));
        }
    }
}

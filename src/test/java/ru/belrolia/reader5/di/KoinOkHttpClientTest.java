package ru.belrolia.reader5.di;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import ru.belrolia.reader4.ApiEngineHelper;

@RunWith(RobolectricTestRunner.class)
public class KoinOkHttpClientTest {
    @Test
    public void requestsCarryTheUserAgentFromTheKoinGraph() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

            new KoinOkHttpClient().build().newCall(new Request.Builder().url(server.url("/")).build()).execute().close();

            String expected = ApiEngineHelper.getInstance().getUserAgent(ApplicationProvider.getApplicationContext());
            assertEquals(expected, server.takeRequest().getHeader("User-Agent"));
        }
    }
}

package stub;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's server, which can't be had: one small HTTP (and WebSocket) server on 127.0.0.1 that
 * serves a small data set and changes it. Every answer is computed from the request and the stored data.
 * Each area of the app registers its routes by path prefix (see the *Routes classes beside this one).
 * Tests start it in-process; {@link #main} runs it alone (the start command).
 */
public class StubServer {
    /** Handles the requests under one path prefix; null means "not mine", and an earlier route for the prefix answers. */
    public interface Route {
        MockResponse handle(RecordedRequest request, StubServer server) throws Exception;
    }

    private final MockWebServer web = new MockWebServer();
    private final Map<String, Route> routes = new LinkedHashMap<>();

    public StubServer() {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl() == null ? "/" : request.getRequestUrl().encodedPath();
                Route best = null;
                int bestLength = -1;
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    if (path.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                        best = e.getValue();
                        bestLength = e.getKey().length();
                    }
                }
                try {
                    MockResponse answer = best == null ? null : best.handle(request, StubServer.this);
                    return answer == null ? status(404, "no route for " + path) : answer;
                } catch (Exception e) {
                    return status(500, String.valueOf(e));
                }
            }
        });
    }

    /** The whole server: every area's routes (each area adds its line). */
    public static StubServer app() {
        StubServer server = new StubServer();
        BaseStateRoutes.register(server);
        OldLineRoutes.register(server);
        FeedRoutes.register(server);
        ArticleRoutes.register(server);
        PodcastRoutes.register(server);
        CommentRoutes.register(server);
        AccountRoutes.register(server);
        SearchRoutes.register(server);
        PageRoutes.register(server);
        return server;
    }

    public StubServer route(String pathPrefix, Route route) {
        routes.merge(pathPrefix, route, (earlier, added) -> (r, s) -> {
            MockResponse answer = added.handle(r, s);
            return answer != null ? answer : earlier.handle(r, s);
        });
        return this;
    }

    /** Starts on 127.0.0.1 (port 0: any free port) and points the app's server setting at it. */
    public StubServer start(int port) throws IOException {
        web.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        System.setProperty("inosmi.server", url(""));
        return this;
    }

    public void shutdown() throws IOException {
        System.clearProperty("inosmi.server");
        web.shutdown();
    }

    /** Full address of a path on this server, e.g. url("/feeds"). */
    public String url(String path) {
        return "http://127.0.0.1:" + web.getPort() + path;
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    public static MockResponse status(int code, String message) {
        return new MockResponse().setResponseCode(code).setBody(message);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = app().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.url(""));
        Thread.currentThread().join();
    }
}

package stub;

/**
 * The current line's text pages that the base state's keys point at (/pages/about, privacy, gdpr, cookies,
 * comment-rules): each page's heading and a line naming it, as HTML.
 */
public final class PageRoutes {
    private PageRoutes() {
    }

    public static void register(StubServer server) {
        server.route("/pages/", (r, s) -> {
            String page = r.getRequestUrl().pathSegments().get(1);
            return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<h1>" + page + "</h1><p>Страница «" + page + "»</p>");
        });
    }
}

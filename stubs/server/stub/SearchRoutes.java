package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Search at the article source (server value 40): GET /articles?query=q[&offset=n] finds the articles of
 * {@link DataSet} whose title or text holds the query, a page at a time, as feed rows whose title marks the
 * matched words off with non-breaking spaces, with the address of the next page; GET /articles/tags?query=q
 * gives the tags whose title holds the query, the most used first, as a tags item.
 */
public final class SearchRoutes {
    static final int PAGE_SIZE = 5;

    private SearchRoutes() {
    }

    public static void register(StubServer server) {
        server.route("/articles", (r, s) -> r.getRequestUrl().queryParameter("query") != null ? search(r, s) : null);
        server.route("/articles/tags", SearchRoutes::tags);
    }

    static MockResponse search(RecordedRequest request, StubServer server) {
        HttpUrl url = request.getRequestUrl();
        String query = url.queryParameter("query").trim();
        List<DataSet.Article> found = DataSet.search(query);
        String offsetParam = url.queryParameter("offset");
        int offset = offsetParam == null ? 0 : Integer.parseInt(offsetParam);
        JsonArray articles = new JsonArray();
        for (DataSet.Article a : DataSet.page(found, offset, PAGE_SIZE)) {
            JsonObject row = FeedRoutes.article(a, server);
            row.addProperty("title", marked(a.title(), query));
            articles.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("articles", articles);
        if (offset + PAGE_SIZE < found.size()) {
            answer.addProperty("next", url.newBuilder().setQueryParameter("offset",
                    String.valueOf(offset + PAGE_SIZE)).build().toString());
        }
        return StubServer.json(answer.toString());
    }

    /** The title with each occurrence of the query (any case) between non-breaking spaces. */
    static String marked(String title, String query) {
        if (query.isEmpty()) {
            return title;
        }
        String lower = title.toLowerCase(Locale.ROOT);
        String q = query.toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (int i = lower.indexOf(q); i >= 0; i = lower.indexOf(q, from)) {
            out.append(title, from, i).append('\u00A0').append(title, i, i + q.length()).append('\u00A0');
            from = i + q.length();
        }
        return out.append(title.substring(from)).toString();
    }

    static MockResponse tags(RecordedRequest request, StubServer server) {
        String query = String.valueOf(request.getRequestUrl().queryParameter("query")).trim().toLowerCase(Locale.ROOT);
        List<DataSet.Tag> matching = new ArrayList<>();
        for (DataSet.Tag t : DataSet.TAGS) {
            if (!query.isEmpty() && t.title().toLowerCase(Locale.ROOT).contains(query)) {
                matching.add(t);
            }
        }
        matching.sort((x, y) -> Integer.compare(DataSet.feed(y.id()).size(), DataSet.feed(x.id()).size()));
        JsonArray tags = new JsonArray();
        for (DataSet.Tag t : matching) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", t.id());
            tag.addProperty("title", t.title());
            tag.addProperty("url", server.url("/articles?tag=" + t.id()));
            tags.add(tag);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "tags");
        answer.add("tags", tags);
        return StubServer.json(answer.toString());
    }
}

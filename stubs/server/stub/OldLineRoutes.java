package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The older line's server (stand-in): handshake, article lists per category with head/tail paging,
 * articles by id, search, comments and enclosure images, all computed from the request and the shared
 * DataSet. Register with {@code OldLineRoutes.register(server)}.
 */
public class OldLineRoutes {
    /** Paths the older line's own addresses rebase to (framework Const.URL, Comments.URL). */
    public static final String HANDSHAKE = "/festival/android/handshake.json";
    public static final String COMMENTS = "/comments.json";
    public static final String ARTICLES = "/oldline/articles";
    public static final String ENCLOSURES = "/oldline/enclosures/";

    /** Comments kept per article id (the older line only reads them): two on every other article. */
    static final Map<String, List<String[]>> COMMENTS_STORE = new LinkedHashMap<>();

    static {
        for (int i = 0; i < DataSet.ARTICLES.size(); i += 2) {
            DataSet.Article a = DataSet.ARTICLES.get(i);
            COMMENTS_STORE.put(a.id(), new ArrayList<>(List.of(new String[] {"c" + a.id() + "a", "Читатель", "Согласен: " + a.lead()},
                    new String[] {"c" + a.id() + "b", "Гость", "Не согласен."})));
        }
    }

    public static void register(StubServer server) {
        server.route(HANDSHAKE, (r, s) -> StubServer.json(new Gson().toJson(handshake(s))));
        server.route(ARTICLES, (r, s) -> articles(r.getRequestUrl(), s));
        server.route(COMMENTS, (r, s) -> StubServer.json(new Gson().toJson(comments(r.getRequestUrl()))));
        server.route(ENCLOSURES, (r, s) -> image(r));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static long latest() {
        long max = 0;
        for (DataSet.Article a : DataSet.ARTICLES) max = Math.max(max, a.date());
        return max;
    }

    static Map<String, Object> handshake(StubServer s) {
        List<Object> feeds = new ArrayList<>();
        List<Object> all = new ArrayList<>();
        for (String[] c : DataSet.RUBRICS) {
            all.add(map("id", c[0]));
            feeds.add(map("id", c[0], "title", c[1], "article_categories", List.of(map("id", c[0])),
                    "extra_data", map("page_size", "3")));
        }
        feeds.add(0, map("id", "main", "title", "Главное", "article_categories", all,
                "extra_data", map("is_default", "true", "is_main", true, "page_size", "10")));
        return map("datetime", String.valueOf(latest()),
                "feed_groups", List.of(map("id", "rubrics", "title", "Рубрики", "feeds", feeds)),
                "sources", map("articles", s.url(ARTICLES), "comments", s.url(COMMENTS),
                        "enclosures", s.url(ENCLOSURES.substring(0, ENCLOSURES.length() - 1)),
                        "about", s.url("/oldline/about"), "terms", s.url("/oldline/terms"),
                        "privacy", s.url("/oldline/privacy")),
                "extra_data", map("issuer_id", "inosmi", "is_search_enabled", "true"));
    }

    static Map<String, Object> json(DataSet.Article a, StubServer s) {
        return map("id", a.id(), "type", "article", "title", a.title(), "lead", a.lead(),
                "body", "<p>" + String.join("</p><p>", a.paragraphs()) + "</p>",
                "pub_date_ut", String.valueOf(a.date()), "updated_ut", String.valueOf(a.date()),
                "categories", List.of(a.rubric()), "issuer_article_uri", a.siteUrl(),
                "extra_data", map("publisher_title", a.publisher(), "publisher_country", a.country()),
                "enclosures", List.of(map("id", "e" + a.id(), "is_main", "true", "mimetype", "image/jpeg",
                        "media_type", "photo", "uri", s.url(ENCLOSURES + "e" + a.id()), "iwidth", "640", "iheight", "480")));
    }

    /** Lists, newest first: plain page, gethead (newer than head), gettail (older than tail), ids, search. */
    static MockResponse articles(HttpUrl url, StubServer s) {
        List<String> ids = url.queryParameterValues("id[]");
        List<String> categories = url.queryParameterValues("category[]");
        String mode = url.queryParameter("mode");
        int limit = intParam(url, "limit", 30);
        int offset = intParam(url, "offset", 0);
        String q = url.queryParameter("q");
        List<DataSet.Article> matches = "search".equals(mode) ? DataSet.search(q == null ? "" : q) : DataSet.ARTICLES;
        List<DataSet.Article> found = new ArrayList<>();
        for (DataSet.Article a : matches) {
            if (!ids.isEmpty()) {
                if (ids.contains(a.id())) found.add(a);
                continue;
            }
            if (!categories.isEmpty() && !categories.contains(a.rubric())) continue;
            if ("gettail".equals(mode) && a.date() >= Long.parseLong(url.queryParameter("tail"))) continue;
            if ("gethead".equals(mode) && a.date() <= Long.parseLong(url.queryParameter("head"))) continue;
            found.add(a);
        }
        found.sort((x, y) -> Long.compare(y.date(), x.date()));
        List<Object> page = new ArrayList<>();
        for (DataSet.Article a : DataSet.page(found, offset, limit)) page.add(json(a, s));
        boolean more = offset + page.size() < found.size();
        return StubServer.json(new Gson().toJson(map("has_more_items", String.valueOf(more),
                "updated_ut", String.valueOf(latest()), "articles", page)));
    }

    static Map<String, Object> comments(HttpUrl url) {
        DataSet.Article a = DataSet.article(String.valueOf(url.queryParameter("article_id")));
        List<Object> list = new ArrayList<>();
        for (String[] c : a == null ? List.<String[]>of() : COMMENTS_STORE.getOrDefault(a.id(), List.of())) {
            list.add(map("id", c[0], "body", c[2], "pub_date_ut", String.valueOf(a.date() + 600),
                    "user", map("nickname", c[1])));
        }
        return map("comments", list);
    }

    /** A JPEG in a colour of the enclosure id, w (default 64) wide, 3:4 high. */
    public static MockResponse image(RecordedRequest r) throws Exception {
        HttpUrl url = r.getRequestUrl();
        String id = url.encodedPath().substring(ENCLOSURES.length());
        int w = Math.min(intParam(url, "w", 64), 1024);
        BufferedImage img = new BufferedImage(w, w * 3 / 4, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(0x404040 | (id.hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(out.toByteArray()));
    }

    static int intParam(HttpUrl url, String name, int def) {
        try {
            return Integer.parseInt(url.queryParameter(name));
        } catch (Exception e) {
            return def;
        }
    }
}

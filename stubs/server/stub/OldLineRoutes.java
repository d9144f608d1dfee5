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

    public static final String MEDIA = "/oldline/media/";

    /** Comments kept per article id (the older line only reads them): id, nickname, body, parent id. */
    static final Map<String, List<String[]>> COMMENTS_STORE = new LinkedHashMap<>();

    static {
        for (int i = 0; i < DataSet.ARTICLES.size(); i += 2) {
            DataSet.Article a = DataSet.ARTICLES.get(i);
            String c = "c" + a.id();
            COMMENTS_STORE.put(a.id(), new ArrayList<>(List.of(new String[] {c + "a", "Читатель", "Согласен: " + a.lead(), null},
                    new String[] {c + "b", "Гость", "Не согласен.", c + "a"},
                    new String[] {c + "c", "Читатель", "Почему?", c + "b"},
                    new String[] {c + "d", "Аноним", "Интересно.", null})));
        }
    }

    public static void register(StubServer server) {
        server.route(HANDSHAKE, (r, s) -> StubServer.json(new Gson().toJson(handshake(s))));
        server.route(ARTICLES, (r, s) -> articles(r.getRequestUrl(), s));
        server.route(COMMENTS, (r, s) -> StubServer.json(new Gson().toJson(comments(r.getRequestUrl()))));
        server.route(ENCLOSURES, (r, s) -> image(r));
        server.route(MEDIA + "audio.wav", (r, s) -> media("audio/wav", wav()));
        server.route(MEDIA + "video.mp4", (r, s) -> media("video/mp4", video()));
        server.route("/oldline/embed/", (r, s) -> html("<p>" + r.getRequestUrl().encodedPath() + "</p>"));
        for (String page : new String[] {"about", "terms", "privacy"})
            server.route("/oldline/" + page, (r, s) -> html("<h1>" + page + "</h1><a href=\"mailto:a@b.c\">mail</a>"));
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
                    "extra_data", map("page_size", "10")));
        }
        feeds.add(0, map("id", "main", "title", "Главное", "article_categories", all,
                "extra_data", map("is_default", "true", "is_main", true, "page_size", "10")));
        return map("datetime", String.valueOf(latest()),
                "feed_groups", List.of(map("id", "rubrics", "title", "Рубрики", "feeds", feeds)),
                "sources", map("articles", s.url(ARTICLES), "comments", s.url(COMMENTS),
                        "enclosures", s.url(ENCLOSURES.substring(0, ENCLOSURES.length() - 1)),
                        "about", s.url("/oldline/about"), "terms", s.url("/oldline/terms"),
                        "privacy", s.url("/oldline/privacy")),
                "banners", banners(),
                "extra_data", map("issuer_id", "inosmi", "is_search_enabled", "true", "banner_network", "yandex"));
    }

    /** Native ad slots in the feed, after the article body and in the comments (the ad SDK fills none). */
    static List<Object> banners() {
        List<Object> list = new ArrayList<>();
        for (String placement : new String[] {"feed_cell", "after_article_body", "comments"})
            list.add(map("placement", placement, "is_enabled", "true",
                    "extra_data", map("network", "yandex", "is_native", "true", "block_id", List.of("R-M-" + placement + "[1]"))));
        return list;
    }

    /**
     * An article with the markup the reader's rows parse: its paragraphs, an injected photo after the
     * first, a marked quote (the lead), an embedded frame, a link to the next article; the main photo,
     * the injected one with its caption, on every third article an audio track, and on the one after it a video. Related: the next article.
     */
    static Map<String, Object> json(DataSet.Article a, StubServer s) {
        List<String> p = a.paragraphs();
        int next = (DataSet.ARTICLES.indexOf(a) + 1) % DataSet.ARTICLES.size();
        String nextId = DataSet.ARTICLES.get(next).id();
        StringBuilder body = new StringBuilder("<p>" + p.get(0) + "</p><rme:inject media_id=\"m" + a.id() + "\"/>");
        body.append("<p class=\"marker-quote1\">").append(a.lead()).append("</p>");
        for (int i = 1; i < p.size(); i++) body.append("<p>").append(p.get(i)).append("</p>");
        body.append("<iframe src=\"").append(s.url("/oldline/embed/" + a.id())).append("\"></iframe>");
        body.append("<p>Читайте также: <a href=\"").append(s.url("/rme-rian?id=" + nextId)).append("\">далее</a></p>");
        List<Object> enclosures = new ArrayList<>(List.of(
                map("id", "e" + a.id(), "is_main", "true", "mimetype", "image/jpeg", "media_type", "photo",
                        "uri", s.url(ENCLOSURES + "e" + a.id()), "iwidth", "640", "iheight", "480", "share_uri", a.siteUrl()),
                map("id", "i" + a.id(), "media_id", "m" + a.id(), "is_main", "false", "mimetype", "image/jpeg",
                        "media_type", "photo", "description", "Снимок: " + a.title(), "copyright", a.publisher(),
                        "uri", s.url(ENCLOSURES + "i" + a.id()), "iwidth", "640", "iheight", "480", "share_uri", a.siteUrl())));
        if (DataSet.ARTICLES.indexOf(a) % 3 == 0)
            enclosures.add(map("id", "a" + a.id(), "is_main", "false", "mimetype", "audio/wav", "media_type", "audio",
                    "uri", s.url(MEDIA + "audio.wav"), "description", "Аудио"));
        if (DataSet.ARTICLES.indexOf(a) % 3 == 1)
            enclosures.add(map("id", "v" + a.id(), "is_main", "false", "mimetype", "video/mp4", "media_type", "video",
                    "uri", s.url(MEDIA + "video.mp4"), "description", "Видео"));
        return map("id", a.id(), "type", "article", "title", a.title(), "lead", a.lead(),
                "body", body.toString(),
                "pub_date_ut", String.valueOf(a.date()), "updated_ut", String.valueOf(a.date()),
                "categories", List.of(a.rubric()), "issuer_article_uri", a.siteUrl(),
                "related_articles", List.of(nextId),
                "extra_data", map("publisher_title", a.publisher(), "publisher_country", a.country()),
                "enclosures", enclosures);
    }

    static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>" + body + "</body></html>");
    }

    static MockResponse media(String type, byte[] bytes) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    /** A one-second 96x64 H.264 clip (the data set's one video, src/test/resources/stub/video.mp4). */
    static byte[] video() {
        try (java.io.InputStream in = OldLineRoutes.class.getResourceAsStream("/stub/video.mp4")) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One second of a 440 Hz tone, 8 kHz 8-bit mono PCM in a WAV container. */
    static byte[] wav() {
        int n = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(n).putInt(n).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / n)));
        return b.array();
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
        String issuer = url.queryParameter("issuer_url") != null ? url.queryParameter("issuer_url") : url.queryParameter("issuer_article_id");
        for (DataSet.Article a : matches) {
            if (issuer != null) {
                // a site link (or its file name) names the article by its page's file name
                String name = issuer.replaceAll("[?#].*", "").replaceAll(".*/", "").replaceAll("\\.html$", "");
                if (a.siteUrl().endsWith("/" + name + ".html")) found.add(a);
                continue;
            }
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
        return map("comments", a == null ? List.of() : replies(a, null));
    }

    /** The comments answering parent (null: the top level), each with its own replies. */
    static List<Object> replies(DataSet.Article a, String parent) {
        List<Object> list = new ArrayList<>();
        for (String[] c : COMMENTS_STORE.getOrDefault(a.id(), List.of())) {
            if (!java.util.Objects.equals(parent, c[3])) continue;
            list.add(map("id", c[0], "body", c[2], "pub_date_ut", String.valueOf(a.date() + 600),
                    "user", map("nickname", c[1]), "comments", replies(a, c[0])));
        }
        return list;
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

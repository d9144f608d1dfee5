package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The current line's feeds: a block's articles a page at a time, with cover, publisher, counts and the
 * address of the next page, computed from {@link DataSet}. Routes:
 * GET /articles?complex_id=section/feed/block[&offset=n] (or ?feed=id), and the covers
 * GET /articles/media/{issuer}/{id}?height=&width=[&photo=n] (a solid PNG, its colour from the id and page).
 */
public final class FeedRoutes {
    /** Articles per page of a block (the base state gives it as the block's limit). */
    public static final int PAGE_SIZE = 6;

    private FeedRoutes() {
    }

    public static void register(StubServer server) {
        server.route("/articles", FeedRoutes::handle);
    }

    static MockResponse handle(RecordedRequest request, StubServer server) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if (url.encodedPath().startsWith("/articles/media/")) {
            return cover(url);
        }
        String complexId = url.queryParameter("complex_id");
        String feedId = url.queryParameter("feed");
        if (complexId != null) {
            String[] parts = complexId.split("/");
            feedId = parts.length > 1 ? parts[1] : null;
        }
        if (feedId == null || feedId.isEmpty()) {
            return StubServer.status(400, "complex_id or feed is required");
        }
        List<DataSet.Article> all = DataSet.feed(feedId);
        String offsetParam = url.queryParameter("offset");
        int offset = offsetParam == null ? 0 : Integer.parseInt(offsetParam);
        JsonArray articles = new JsonArray();
        for (DataSet.Article a : DataSet.page(all, offset, PAGE_SIZE)) {
            articles.add(article(a, server));
        }
        JsonObject answer = new JsonObject();
        answer.add("articles", articles);
        if (offset + PAGE_SIZE < all.size()) {
            answer.addProperty("next", url.newBuilder().setQueryParameter("offset",
                    String.valueOf(offset + PAGE_SIZE)).build().toString());
        }
        return StubServer.json(answer.toString());
    }

    static JsonObject article(DataSet.Article a, StubServer server) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id());
        o.addProperty("issuer", "inosmi");
        o.addProperty("url", a.siteUrl());
        o.addProperty("title", a.title());
        o.addProperty("type", CatalogRoutes.type(a));
        o.addProperty("published_at", a.date());
        o.addProperty("views", a.views());
        o.addProperty("comments", 0);
        JsonObject cover = new JsonObject();
        cover.addProperty("id", a.id());
        cover.addProperty("issuer", "inosmi");
        cover.addProperty("etag", "e" + a.id());
        cover.addProperty("poster_url", server.url("/articles/media/inosmi/" + a.id()));
        o.add("cover", cover);
        JsonObject publisher = new JsonObject();
        publisher.addProperty("title", a.publisher());
        publisher.addProperty("country_title", a.country());
        o.add("publisher", publisher);
        JsonObject extra = new JsonObject();
        extra.addProperty("is_important", a.views() >= 800);
        o.add("extra", extra);
        return o;
    }

    static MockResponse cover(HttpUrl url) throws Exception {
        String photo = url.queryParameter("photo"); // a photo book's page
        String id = url.pathSegments().get(url.pathSize() - 1) + (photo == null ? "" : "#" + photo);
        int width = param(url, "width", 96);
        int height = param(url, "height", 72);
        BufferedImage image = new BufferedImage(Math.max(1, Math.min(width, 1200)), Math.max(1, Math.min(height, 1200)),
                BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((Math.abs(id.hashCode()) * 47 % 360) / 360f, 0.35f, 0.75f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    private static int param(HttpUrl url, String name, int def) {
        try {
            return Integer.parseInt(url.queryParameter(name));
        } catch (RuntimeException e) {
            return def;
        }
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Full articles and tag lists at the article source (server value 40, /articles), answered as
 * {"articles": [...], "next": null}: ?id=&issuer= gives the one article of DataSet with its body items (every kind
 * the article screen draws: headline, date, lead, text, quote, incision, event, poll, media, external post,
 * related article, author, tags, comments, ads, space), an unknown id 404; ?tag= gives the tag's articles as list
 * rows, an unknown tag 404. Other requests there are left to the feeds' route.
 * Reactions to articles (server value 350, /chat): POST /chat/reactions (form issuer, article_id, installation_id,
 * reaction) sets that installation's one reaction and answers the article's counts of the six kinds with the
 * installation's own marked "on".
 * The pictures the articles name (/media/cover/{id}.png, with ?photo=n for the photo book, /media/publisher/{id}.png)
 * are solid PNGs made like the feed covers.
 */
public final class ArticleRoutes {
    static final String ISSUER = "inosmi";
    static final String[] REACTIONS = {"like", "haha", "wow", "sad", "angry", "dislike"};
    static final int[] REACTION_TYPES = {5, 10, 20, 30, 40, 50};
    /** Reaction of each installation, by article id. */
    static final Map<String, Map<String, String>> REACTED = new HashMap<>();

    private ArticleRoutes() {
    }

    public static void register(StubServer server) {
        server.route("/articles", (r, s) -> r.getRequestUrl().queryParameter("id") != null ? full(r, s)
                : r.getRequestUrl().queryParameter("tag") != null ? tag(r, s) : null);
        server.route("/chat/reactions", ArticleRoutes::react);
        server.route("/media/", (r, s) -> FeedRoutes.cover(r.getRequestUrl()));
    }

    static MockResponse full(RecordedRequest request, StubServer server) {
        DataSet.Article a = DataSet.article(String.valueOf(request.getRequestUrl().queryParameter("id")));
        if (a == null) {
            return StubServer.status(404, "no such article");
        }
        JsonObject o = row(a, server);
        o.addProperty("type", "article");
        o.addProperty("lead", a.lead());
        o.addProperty("announce", a.lead());
        JsonObject publisher = new JsonObject();
        publisher.addProperty("title", a.publisher());
        publisher.addProperty("country_title", a.country());
        publisher.add("media", media(server.url("/media/publisher/" + a.id() + ".png"), 160, 40));
        o.add("publisher", publisher);
        JsonObject origin = new JsonObject();
        origin.addProperty("title", a.title());
        origin.addProperty("url", "https://original.example/" + a.id());
        o.add("origin", origin);
        JsonObject extra = new JsonObject();
        extra.addProperty("is_commenting_enabled", true);
        o.add("extra", extra);
        JsonArray lists = new JsonArray();
        for (String[] rubric : DataSet.RUBRICS) {
            if (rubric[0].equals(a.rubric())) {
                JsonObject list = new JsonObject();
                list.addProperty("id", rubric[0]);
                list.addProperty("title", rubric[1]);
                lists.add(list);
            }
        }
        o.add("lists", lists);
        o.add("body", body(a, server));
        return list(o);
    }

    static MockResponse tag(RecordedRequest request, StubServer server) {
        String id = String.valueOf(request.getRequestUrl().queryParameter("tag"));
        for (DataSet.Tag t : DataSet.TAGS) {
            if (t.id().equals(id)) {
                JsonObject answer = new JsonObject();
                JsonArray articles = new JsonArray();
                for (DataSet.Article a : DataSet.feed(t.id())) {
                    articles.add(row(a, server));
                }
                answer.add("articles", articles);
                answer.add("next", null);
                return StubServer.json(answer.toString());
            }
        }
        return StubServer.status(404, "no such tag");
    }

    private static MockResponse list(JsonObject article) {
        JsonObject answer = new JsonObject();
        JsonArray articles = new JsonArray();
        articles.add(article);
        answer.add("articles", articles);
        answer.add("next", null);
        return StubServer.json(answer.toString());
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        HttpUrl url = HttpUrl.parse("http://form/?" + request.getBody().readUtf8());
        for (String name : url.queryParameterNames()) {
            form.put(name, url.queryParameter(name));
        }
        return form;
    }

    static synchronized MockResponse react(RecordedRequest request, StubServer server) {
        Map<String, String> form = form(request);
        String articleId = form.get("article_id");
        String installation = form.get("installation_id");
        if (DataSet.article(String.valueOf(articleId)) == null || installation == null
                || !Arrays.asList(REACTIONS).contains(form.get("reaction"))) {
            return StubServer.status(400, "article, installation and a known reaction are required");
        }
        Map<String, String> byInstallation = REACTED.computeIfAbsent(articleId, k -> new HashMap<>());
        byInstallation.put(installation, form.get("reaction"));
        JsonArray reactions = new JsonArray();
        for (int i = 0; i < REACTIONS.length; i++) {
            int number = 0;
            for (String r : byInstallation.values()) {
                number += r.equals(REACTIONS[i]) ? 1 : 0;
            }
            JsonObject unit = new JsonObject();
            unit.addProperty("type", REACTION_TYPES[i]);
            unit.addProperty("number", number);
            unit.addProperty("on", REACTIONS[i].equals(byInstallation.get(installation)));
            reactions.add(unit);
        }
        JsonObject answer = new JsonObject();
        answer.add("reactions", reactions);
        return StubServer.json(answer.toString());
    }

    /** An article as a list row: id, issuer, title, address, date, cover. */
    static JsonObject row(DataSet.Article a, StubServer server) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id());
        o.addProperty("issuer", ISSUER);
        o.addProperty("title", a.title());
        o.addProperty("url", a.siteUrl());
        o.addProperty("published_at", a.date());
        o.add("cover", media(server.url(a.coverPath()), 600, 400));
        return o;
    }

    private static JsonObject media(String url, int width, int height) {
        JsonObject m = new JsonObject();
        m.addProperty("id", url.substring(url.lastIndexOf('/') + 1));
        m.addProperty("issuer", ISSUER);
        m.addProperty("type", 10);
        m.addProperty("source_url", url);
        m.addProperty("poster_url", url);
        m.addProperty("poster_width", width);
        m.addProperty("poster_height", height);
        return m;
    }

    private static JsonObject item(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        return o;
    }

    /** The article's body items, computed from its record (the article is also its rubric's podcast episode). */
    static JsonArray body(DataSet.Article a, StubServer server) {
        JsonArray body = new JsonArray();
        JsonObject headline = item("headline");
        headline.addProperty("title", a.title());
        headline.add("cover", media(server.url(a.coverPath()), 600, 400));
        headline.addProperty("article_url", a.siteUrl());
        body.add(headline);
        JsonObject date = item("datetime");
        date.addProperty("unix_time", a.date());
        body.add(date);
        JsonObject lead = item("lead");
        lead.addProperty("lead", a.lead());
        body.add(lead);
        JsonObject own = CatalogRoutes.media(a, server);
        if (own != null) {
            body.add(own);
        }
        JsonObject episode = item("episode");
        episode.addProperty("id", a.id());
        episode.addProperty("podcast_id", a.rubric());
        episode.addProperty("title", a.title());
        episode.addProperty("description", a.lead());
        episode.addProperty("url", a.siteUrl());
        episode.addProperty("source_url", server.url("/podcasts/audio/" + a.id() + ".wav"));
        episode.addProperty("issuer", ISSUER);
        episode.addProperty("duration", PodcastRoutes.seconds(a) * 1000L);
        body.add(episode);
        List<String> paragraphs = a.paragraphs();
        for (int i = 0; i < paragraphs.size(); i++) {
            JsonObject text = item("text");
            text.addProperty("html", "<p>" + paragraphs.get(i) + "</p>");
            body.add(text);
            if (i == 0) {
                JsonObject quote = item("quote");
                quote.addProperty("quote", paragraphs.get(i));
                JsonObject author = new JsonObject();
                author.addProperty("name", a.publisher());
                quote.add("author", author);
                body.add(quote);
                body.add(item("ads"));
            }
        }
        JsonObject title = item("title");
        title.addProperty("title", "Подробности");
        body.add(title);
        JsonObject incision = item("incision");
        incision.addProperty("title", "Справка");
        incision.addProperty("body", a.lead());
        body.add(incision);
        JsonObject media = item("media");
        JsonArray medias = new JsonArray();
        medias.add(media(server.url(a.coverPath()), 600, 400));
        media.add("medias", medias);
        body.add(media);
        JsonObject photobook = item("photobook");
        JsonArray pictures = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            JsonObject picture = media(server.url(a.coverPath()) + "?photo=" + i, 600, 400);
            picture.addProperty("copyright", a.publisher() + " " + i);
            pictures.add(picture);
        }
        photobook.add("medias", pictures);
        body.add(photobook);
        JsonObject event = item("event");
        event.addProperty("title", a.title());
        event.addProperty("start_at", a.date() + 86400);
        JsonObject location = new JsonObject();
        location.addProperty("title", a.country());
        location.addProperty("geo_url", "geo:0,0?q=" + a.country());
        event.add("location", location);
        body.add(event);
        JsonObject poll = item("poll");
        poll.addProperty("id", "poll-" + a.id());
        poll.addProperty("title", "Согласны ли вы с автором?");
        JsonArray answers = new JsonArray();
        String[] texts = {"Да", "Нет"};
        for (int i = 0; i < texts.length; i++) {
            JsonObject answer = new JsonObject();
            answer.addProperty("id", "poll-" + a.id() + "-" + i);
            answer.addProperty("text", texts[i]);
            answer.addProperty("votes", (a.views() * (i + 1)) % 97);
            answers.add(answer);
        }
        poll.add("answers", answers);
        body.add(poll);
        // An article with a video in the data set embeds it from YouTube; the others a social post.
        JsonObject external = item("external");
        external.addProperty("provider", a.video() != null ? "youtube" : "twitter");
        JsonObject post = new JsonObject();
        post.addProperty("url", "https://social.example/post/" + a.id());
        if (a.video() != null) {
            post.addProperty("id", a.video());
        }
        post.addProperty("html", "<p>" + a.title() + "</p>");
        external.add("media", post);
        body.add(external);
        for (DataSet.Article other : DataSet.feed(a.rubric())) {
            if (!other.id().equals(a.id())) {
                JsonObject linked = item("linked_article");
                linked.addProperty("id", other.id());
                linked.addProperty("issuer", ISSUER);
                linked.addProperty("title", other.title());
                linked.addProperty("url", other.siteUrl());
                linked.addProperty("published_at", other.date());
                linked.addProperty("show_read_also", true);
                body.add(linked);
                break;
            }
        }
        JsonObject author = item("author");
        author.addProperty("name", a.publisher());
        body.add(author);
        JsonObject tags = item("tags");
        JsonArray tagItems = new JsonArray();
        for (DataSet.Tag t : a.tags()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", t.id());
            tag.addProperty("title", t.title());
            tag.addProperty("url", server.url("/articles?tag=" + t.id()));
            tagItems.add(tag);
        }
        tags.add("tags", tagItems);
        body.add(tags);
        body.add(item("comments"));
        JsonObject space = item("space");
        space.addProperty("height", 24);
        body.add(space);
        return body;
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The base state (handshake) the app loads at start: the server values by the numeric keys the code
 * asks for, all pointing back at this server, a fresh session key, the GDPR version, and the sections
 * with their feeds and article blocks. Route: GET /handshake?app_id=..&edition=..
 */
public final class BaseStateRoutes {
    /** Server paths by the numeric config key the code passes. */
    static final Map<String, String> PATHS = new LinkedHashMap<>();
    /** The cards section (the main and popular feeds, shown as tabs) and the list section (the data set's rubrics). */
    static final String[][] SECTIONS = new String[2][];

    static {
        SECTIONS[0] = new String[]{"main-cards", "Главное", "main", "Главное", "popular", "Популярное"};
        List<String> list = new ArrayList<>(Arrays.asList("main-list", "Рубрики"));
        for (String[] rubric : DataSet.RUBRICS) {
            list.addAll(Arrays.asList(rubric));
        }
        SECTIONS[1] = list.toArray(new String[0]);
    }

    static {
        PATHS.put("40", "/articles");
        PATHS.put("70", "/pages/about");
        PATHS.put("90", "/pages/privacy");
        PATHS.put("190", "/chat/notifications");
        PATHS.put("220", "/chat/ws");
        PATHS.put("350", "/chat");
        PATHS.put("360", "/podcasts");
        PATHS.put("370", "/pages/comment-rules");
        PATHS.put("380", "/pages/gdpr");
        PATHS.put("390", "/pages/cookies");
        PATHS.put("430", "/pages/cookies");
        PATHS.put("450", "/chat");
    }

    private BaseStateRoutes() {
    }

    public static void register(StubServer server) {
        server.route("/handshake", BaseStateRoutes::handshake);
    }

    static MockResponse handshake(RecordedRequest request, StubServer server) {
        String appId = request.getRequestUrl().queryParameter("app_id");
        if (appId == null || appId.isEmpty()) {
            return StubServer.status(400, "app_id is required");
        }
        JsonObject config = new JsonObject();
        for (Map.Entry<String, String> e : PATHS.entrySet()) {
            String url = server.url(e.getValue());
            config.addProperty(e.getKey(), "220".equals(e.getKey()) ? "ws" + url.substring(4) : url);
        }
        config.addProperty("110", "feedback-" + appId);
        JsonObject state = new JsonObject();
        state.addProperty("session_key", UUID.randomUUID().toString());
        state.add("config", config);
        JsonObject gdpr = new JsonObject();
        gdpr.addProperty("version", "1");
        state.add("gdpr", gdpr);
        JsonArray sections = new JsonArray();
        List<String[]> all = new ArrayList<>(Arrays.asList(SECTIONS));
        all.addAll(Arrays.asList(CatalogRoutes.SECTIONS));
        for (String[] s : all) {
            JsonObject section = new JsonObject();
            section.addProperty("id", s[0]);
            section.addProperty("title", s[1]);
            JsonArray feeds = new JsonArray();
            for (int i = 2; i + 1 < s.length; i += 2) {
                feeds.add(feed(s[0], s[i], s[i + 1]));
            }
            section.add("feeds", feeds);
            sections.add(section);
        }
        state.add("sections", sections);
        return StubServer.json(state.toString());
    }

    private static JsonObject feed(String sectionId, String id, String title) {
        JsonObject block = new JsonObject();
        block.addProperty("id", id + "-1");
        block.addProperty("complex_id", sectionId + "/" + id + "/" + id + "-1");
        block.addProperty("section_id", sectionId);
        block.addProperty("feed_id", id);
        block.addProperty("title", "popular".equals(id) ? title : "");
        block.addProperty("content_type", "articles");
        block.addProperty("sort_by", 0);
        block.addProperty("sort_dir", "desc");
        block.addProperty("limit", FeedRoutes.PAGE_SIZE);
        JsonObject style = new JsonObject();
        style.addProperty("display_type", "popular".equals(id) ? "default-views" : "default");
        block.add("style", style);
        JsonObject args = new JsonObject();
        JsonArray names = new JsonArray();
        names.add("feed");
        JsonArray values = new JsonArray();
        values.add(id);
        args.add("names", names);
        args.add("values", values);
        block.add("data_url_query_args", args);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject feed = new JsonObject();
        feed.addProperty("id", id);
        feed.addProperty("title", title);
        feed.add("blocks", blocks);
        return feed;
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The catalog's sections beyond the rubrics: the catalog tab lists the base state's sections (the rubrics come
 * from {@link DataSet#RUBRICS} in the list section), and these add its multimedia and radio rows. Each is a
 * section (id, title) followed by its feeds (id, title), served in the handshake like the others; a feed's
 * articles come from the feed routes. Favourites are kept on the device, so the server holds none.
 * The multimedia and radio feeds' items are {@link DataSet#MEDIA}: each row names the feed's article type, and
 * each body carries the item's video or infographic (every body has its photo book and its episode, whose
 * playlist is the feed's).
 */
public final class CatalogRoutes {
    static final String[][] SECTIONS = {
            {"multimedia", "Мультимедиа", "photolents", "Фото", "video", "Видео", "infografika", "Инфографика"},
            {"radio", "Радио", "radio-live", "Прямой эфир", "radio-podcasts", "Подкасты"},
    };

    private CatalogRoutes() {
    }

    /** An article's type as the feed rows name it: that of its multimedia or radio feed, else "article". */
    static String type(DataSet.Article a) {
        switch (a.rubric()) {
            case "photolents":
                return "photobook";
            case "video":
                return "video";
            case "infografika":
                return "infographics";
            case "radio-live":
                return "audio";
            case "radio-podcasts":
                return "podcast";
            default:
                return "article";
        }
    }

    /** The body's media item of a video (type 20, the stub's clip) or an infographic (type 10, a tall picture); else null. */
    static JsonObject media(DataSet.Article a, StubServer server) {
        boolean video = a.rubric().equals("video");
        if (!video && !a.rubric().equals("infografika")) {
            return null;
        }
        String picture = server.url("/articles/media/inosmi/" + a.id() + "?width=600&height=" + (video ? 400 : 900));
        JsonObject m = new JsonObject();
        m.addProperty("id", a.id());
        m.addProperty("issuer", ArticleRoutes.ISSUER);
        m.addProperty("type", video ? 20 : 10);
        m.addProperty("source_url", video ? server.url(OldLineRoutes.MEDIA + "video.mp4") : picture);
        m.addProperty("poster_url", picture);
        m.addProperty("poster_width", 600);
        m.addProperty("poster_height", video ? 400 : 900);
        m.addProperty("title", a.title());
        m.addProperty("description", a.lead());
        JsonArray medias = new JsonArray();
        medias.add(m);
        JsonObject item = new JsonObject();
        item.addProperty("type", "media");
        item.add("medias", medias);
        return item;
    }
}

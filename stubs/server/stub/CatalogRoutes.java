package stub;

/**
 * The catalog's sections beyond the rubrics: the catalog tab lists the base state's sections (the rubrics come
 * from {@link DataSet#RUBRICS} in the list section), and these add its multimedia and radio rows. Each is a
 * section (id, title) followed by its feeds (id, title), served in the handshake like the others; a feed's
 * articles come from the feed routes. Favourites are kept on the device, so the server holds none.
 */
public final class CatalogRoutes {
    static final String[][] SECTIONS = {
            {"multimedia", "Мультимедиа", "photolents", "Фото", "video", "Видео", "infografika", "Инфографика"},
            {"radio", "Радио", "radio-live", "Прямой эфир", "radio-podcasts", "Подкасты"},
    };

    private CatalogRoutes() {
    }
}

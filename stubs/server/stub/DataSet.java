package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The stub server's data set, shared by every area's routes: articles with their rubric, tags, publisher
 * and body. Each *Routes class renders the JSON shape its client reads from these records, and keeps
 * whatever the app changes (comments, favourites, accounts) in its own store.
 */
public final class DataSet {
    public record Tag(String id, String title) {
    }

    /** video: the YouTube video the article embeds (the seventh column of its row), or null. */
    public record Article(String id, String rubric, String title, String lead, long date, List<Tag> tags,
                          String publisher, String country, List<String> paragraphs, int views, String video) {
        /** The article's page on the site. */
        public String siteUrl() {
            return "https://news.example/" + rubric + "/" + id + ".html";
        }

        /** Path of its cover image on the stub server. */
        public String coverPath() {
            return "/media/cover/" + id + ".png";
        }
    }

    /** Rubrics (feed id, title); "main" and "popular" are computed from all articles. */
    public static final String[][] RUBRICS = {
            {"world", "В мире"}, {"economy", "Экономика"}, {"culture", "Культура"}, {"science", "Наука"},
    };

    public static final List<Tag> TAGS = List.of(new Tag("europe", "Европа"), new Tag("usa", "США"),
            new Tag("asia", "Азия"), new Tag("energy", "Энергетика"), new Tag("space", "Космос"),
            new Tag("cinema", "Кино"));

    /** Every article, newest first. */
    public static final List<Article> ARTICLES;
    /** The items of the catalog's multimedia and radio feeds (their rubric is the feed's id, see CatalogRoutes). */
    public static final List<Article> MEDIA;
    /** ARTICLES, then MEDIA. */
    private static final List<Article> ALL;

    static {
        String[][] rows = {
                {"world", "Европа обсуждает новый бюджет", "Министры финансов спорят о расходах на оборону.", "europe", "Le Monde", "Франция"},
                {"economy", "Цены на газ снова растут", "Холодная зима подняла спрос на топливо.", "energy,europe", "Financial Times", "Великобритания"},
                {"science", "Зонд вышел на орбиту Юпитера", "Аппарат передал первые снимки спутников планеты.", "space", "The Guardian", "Великобритания"},
                {"culture", "Фестиваль кино открылся в Берлине", "Жюри покажет двадцать фильмов из пятнадцати стран.", "cinema,europe", "Der Spiegel", "Германия", "berlinale-trailer"},
                {"world", "Саммит в Токио завершился без соглашения", "Стороны не сошлись в вопросах торговли.", "asia", "Asahi", "Япония"},
                {"economy", "Биржи Азии закрылись ростом", "Инвесторы ждут решения центральных банков.", "asia", "Nikkei", "Япония"},
                {"world", "Выборы в США: итоги первого тура", "Явка оказалась выше ожидаемой.", "usa", "The New York Times", "США"},
                {"science", "Учёные нашли новый способ хранить энергию", "Батарея на основе соли выдерживает тысячи циклов.", "energy", "Nature", "Великобритания"},
                {"culture", "Музей открыл зал современного искусства", "Экспозиция займёт три этажа.", "europe", "El País", "Испания"},
                {"economy", "Автопром переходит на электромоторы", "Заводы меняют линии сборки.", "energy,usa", "Bloomberg", "США"},
                {"world", "Европейские столицы готовятся к саммиту", "Повестка включает климат и миграцию.", "europe", "Politico", "Бельгия"},
                {"science", "Телескоп заметил далёкую галактику", "Её свет шёл к Земле 13 миллиардов лет.", "space,usa", "Wired", "США"},
                {"culture", "Режиссёр из Азии получил главный приз", "Фильм о семье тронул зрителей.", "cinema,asia", "Variety", "США"},
                {"world", "Переговоры о торговле продолжатся весной", "Делегации договорились о новой встрече.", "usa,asia", "Reuters", "Великобритания"},
        };
        String[][] media = {
                {"photolents", "Берлинале в фотографиях", "Звёзды и зрители на красной дорожке.", "cinema,europe", "Der Spiegel", "Германия"},
                {"photolents", "Токио готовится к саммиту", "Улицы города накануне встречи.", "asia", "Asahi", "Япония"},
                {"video", "Запуск зонда к Юпитеру", "Видео старта ракеты с космодрома.", "space", "Wired", "США"},
                {"video", "Как собирают электромобиль", "Репортаж с завода в Детройте.", "energy,usa", "Bloomberg", "США"},
                {"infografika", "Цены на газ за десять лет", "Как менялась стоимость топлива в Европе.", "energy,europe", "Financial Times", "Великобритания"},
                {"infografika", "Явка на выборах в США", "Сколько избирателей пришло на участки.", "usa", "The New York Times", "США"},
                {"radio-live", "Эфир: итоги недели", "Обозреватели обсуждают главные события.", "europe", "Deutsche Welle", "Германия"},
                {"radio-podcasts", "Подкаст: космос без границ", "Разговор о новых миссиях к планетам.", "space", "The Guardian", "Великобритания"},
                {"radio-podcasts", "Подкаст: кино недели", "Что смотреть после фестиваля.", "cinema", "Variety", "США"},
        };
        List<Article> list = new ArrayList<>();
        long date = 1797500000L;
        for (int i = 0; i < rows.length + media.length; i++) {
            String[] r = i < rows.length ? rows[i] : media[i - rows.length];
            List<Tag> tags = new ArrayList<>();
            for (String t : r[3].split(",")) {
                for (Tag tag : TAGS) {
                    if (tag.id().equals(t)) {
                        tags.add(tag);
                    }
                }
            }
            String id = String.valueOf(1000 + i);
            list.add(new Article(id, r[0], r[1], r[2], date - i * 3600L, tags, r[4], r[5],
                    Arrays.asList(r[2] + " Об этом пишет издание " + r[4] + ".",
                            "Эксперты расходятся в оценках. Подробности — в материале «" + r[1] + "».",
                            "Издание напоминает, что обсуждение продолжится в ближайшие недели."),
                    (i * 37) % 100 * 10 + 50, r.length > 6 ? r[6] : null));
        }
        ARTICLES = Collections.unmodifiableList(list.subList(0, rows.length));
        MEDIA = Collections.unmodifiableList(list.subList(rows.length, list.size()));
        ALL = Collections.unmodifiableList(list);
    }

    private DataSet() {
    }

    public static Article article(String id) {
        for (Article a : ALL) {
            if (a.id().equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Articles of a feed: "main" = all, "popular" = by views, else a rubric or a tag id, or a catalog feed's MEDIA. */
    public static List<Article> feed(String feedId) {
        List<Article> out = new ArrayList<>();
        for (Article a : ARTICLES) {
            if (feedId.equals("main") || feedId.equals("popular") || a.rubric().equals(feedId)
                    || a.tags().stream().anyMatch(t -> t.id().equals(feedId))) {
                out.add(a);
            }
        }
        for (Article a : MEDIA) {
            if (a.rubric().equals(feedId)) {
                out.add(a);
            }
        }
        if (feedId.equals("popular")) {
            out.sort((x, y) -> Integer.compare(y.views(), x.views()));
        }
        return out;
    }

    /** Articles whose title or text holds the query, ignoring case. */
    public static List<Article> search(String query) {
        String q = query.toLowerCase();
        List<Article> out = new ArrayList<>();
        for (Article a : ARTICLES) {
            if ((a.title() + " " + a.lead() + " " + String.join(" ", a.paragraphs())).toLowerCase().contains(q)) {
                out.add(a);
            }
        }
        return out;
    }

    /** One page of a list: offset and count kept in range. */
    public static <T> List<T> page(List<T> list, int offset, int count) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return list.subList(from, Math.min(list.size(), from + Math.max(0, count)));
    }
}

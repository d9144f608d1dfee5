package ru.belrolia.reader4.util.parse;

import com.MediaBodyParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Publisher;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.article.TagRow;
import ru.belrolia.reader4.data.article.body.ArticlePhotobookItem;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.article.body.CommentsBodyItem;
import ru.belrolia.reader4.data.article.body.EpisodeBodyItem;
import ru.belrolia.reader4.data.article.body.ComplexBodyItem;
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem;
import ru.belrolia.reader4.data.article.body.EventBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalBaseBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalInstagramBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalMedia;
import ru.belrolia.reader4.data.article.body.ExternalPlaybuzzBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalStubBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalTwBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalVkBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalYoutubeBodyItem;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.data.article.body.Incision;
import ru.belrolia.reader4.data.article.body.LeadBodyItem;
import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;
import ru.belrolia.reader4.data.article.body.Poll;
import ru.belrolia.reader4.data.article.body.QuoteItem;
import ru.belrolia.reader4.data.article.body.SeparatorItem;
import ru.belrolia.reader4.data.article.body.SpaceItem;
import ru.belrolia.reader4.data.article.body.StubAdsItem;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.reader4.data.article.body.TitleItem;

/**
 * Reads one row of an article body by its "type": text, media, embed, headline, datetime(_header), lead, quote,
 * separator, space, title, tags, poll, incision, event, comments, like_dislike, photobook, ads, external (by its
 * provider), quiz, author, publisher, linked_article, complex (rows of rows). Unknown types read as null and are
 * dropped. Field names are lower_underscore; the article's id, issuer and address fill what the rows need of them.
 */
public class BodyDeserializer implements JsonDeserializer<IBodyItem> {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(ApiEngineHelper.NAMING).create();
    private static final int TAGS_PER_ROW = 7;

    private String url;
    private String id;
    private String issuer;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    @Override
    public IBodyItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject o = json.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "";
        switch (type) {
            case "text":
            case "embed":
                return new BodyItem(type, string(o, "html"), null, id, issuer, url);
            case "media":
                return MediaBodyParser.INSTANCE.parseMediaBody(o);
            case "headline": {
                HeadlineBodyItem headline = GSON.fromJson(o, HeadlineBodyItem.class);
                return new HeadlineBodyItem(type, headline.getTitle(), headline.getCover(), url);
            }
            case "datetime":
            case "datetime_header":
                return new DateTimeBodyItem(type, o.has("unix_time") ? o.get("unix_time").getAsLong() : 0);
            case "lead":
                return GSON.fromJson(o, LeadBodyItem.class);
            case "quote":
                return GSON.fromJson(o, QuoteItem.class);
            case "separator":
                return new SeparatorItem();
            case "space":
                return GSON.fromJson(o, SpaceItem.class);
            case "title":
                return GSON.fromJson(o, TitleItem.class);
            case "tags":
                return tags(o);
            case "poll":
                return GSON.fromJson(o, Poll.class);
            case "incision":
                return GSON.fromJson(o, Incision.class);
            case "event":
                return GSON.fromJson(o, EventBodyItem.class);
            case "comments":
                return new CommentsBodyItem(id, issuer);
            case "like_dislike": {
                LikeDislikeBodyItem counts = GSON.fromJson(o, LikeDislikeBodyItem.class);
                return new LikeDislikeBodyItem(id, counts.getLikes(), counts.getDislikes());
            }
            case "photobook":
                return GSON.fromJson(o, ArticlePhotobookItem.class);
            case "ads":
                return new StubAdsItem();
            case "external":
                return external(o);
            case "quiz": {
                Quiz quiz = GSON.fromJson(o, Quiz.class);
                return new Quiz(quiz.getId(), quiz.getTitle(), quiz.getCover(), url);
            }
            case "episode":
                return GSON.fromJson(o, EpisodeBodyItem.class);
            case "author":
                return GSON.fromJson(o, Author.class);
            case "publisher":
                return GSON.fromJson(o, Publisher.class);
            case "linked_article": {
                LinkedArticleItem linked = new LinkedArticleItem(string(o, "id"), string(o, "issuer"), string(o, "title"),
                        string(o, "url"), o.has("published_at") ? o.get("published_at").getAsLong() : 0);
                linked.setShowReadAlso("true".equals(string(o, "show_read_also")));
                return linked;
            }
            case "complex": {
                ArrayList<IBodyItem> items = new ArrayList<>();
                if (o.has("items") && o.get("items").isJsonArray()) {
                    for (JsonElement e : o.getAsJsonArray("items")) {
                        IBodyItem item = deserialize(e, typeOfT, context);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                return new ComplexBodyItem(items);
            }
            default:
                return null;
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static TagsBodyItem tags(JsonObject o) {
        ArrayList<TagRow> rows = new ArrayList<>();
        ArrayList<TagItem> row = new ArrayList<>();
        JsonArray tags = o.has("tags") && o.get("tags").isJsonArray() ? o.getAsJsonArray("tags") : new JsonArray();
        for (JsonElement e : tags) {
            row.add(GSON.fromJson(e, TagItem.class));
            if (row.size() == TAGS_PER_ROW) {
                rows.add(new TagRow(row));
                row = new ArrayList<>();
            }
        }
        if (!row.isEmpty()) {
            rows.add(new TagRow(row));
        }
        return new TagsBodyItem(rows);
    }

    private static ExternalBaseBodyItem external(JsonObject o) {
        ExternalMedia media = o.has("media") ? GSON.fromJson(o.get("media"), ExternalMedia.class) : null;
        String provider = o.has("provider") ? o.get("provider").getAsString() : "";
        switch (provider) {
            case "twitter":
                return new ExternalTwBodyItem(provider, media);
            case "instagram":
                return new ExternalInstagramBodyItem(provider, media);
            case "youtube":
                return new ExternalYoutubeBodyItem(provider, media);
            case "playbuzz":
                return new ExternalPlaybuzzBodyItem(provider, media);
            case "vk":
                return new ExternalVkBodyItem(provider, media);
            case "":
                return new ExternalStubBodyItem(provider, media);
            default:
                return new ExternalBaseBodyItem(provider, media);
        }
    }
}

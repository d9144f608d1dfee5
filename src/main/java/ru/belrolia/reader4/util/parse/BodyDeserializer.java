package ru.belrolia.reader4.util.parse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Publisher;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.data.article.body.ArticlePhotobookItem;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.article.body.CommentsBodyItem;
import ru.belrolia.reader4.data.article.body.ComplexBodyItem;
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem;
import ru.belrolia.reader4.data.article.body.EpisodeBodyItem;
import ru.belrolia.reader4.data.article.body.EventBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalBaseBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalInstagramBodyItem;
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
 * Reads one body item of an article by its "type" (names as the items' getType give them; fields in
 * lower_underscore form). Text and media items get the article's id, issuer and url; unknown types give null,
 * which ArticleFull drops.
 */
public class BodyDeserializer implements JsonDeserializer<IBodyItem> {
    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(ApiEngineHelper.NAMING).create();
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
    public IBodyItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject o = json.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "";
        switch (type) {
            case "text":
            case "media":
            case "embed":
                BodyItem body = gson.fromJson(o, BodyItem.class);
                return new BodyItem(type, body.getHtml(), body.getMedias(), id, issuer, url);
            case "headline":
                return gson.fromJson(o, HeadlineBodyItem.class);
            case "datetime_header":
            case "datetime":
                return gson.fromJson(o, DateTimeBodyItem.class);
            case "complex":
                ArrayList<IBodyItem> items = new ArrayList<>();
                JsonArray inner = o.has("items") ? o.getAsJsonArray("items") : new JsonArray();
                for (JsonElement e : inner) {
                    IBodyItem item = deserialize(e, typeOfT, context);
                    if (item != null) {
                        items.add(item);
                    }
                }
                return new ComplexBodyItem(items);
            case "reactions":
                return com.ReactionsItemFactory.INSTANCE.buildReactions(id, issuer, url);
            case "comments":
                return new CommentsBodyItem(id, issuer);
            case "separator":
                return new SeparatorItem();
            case "ads":
                return new StubAdsItem();
            default:
                Class<? extends IBodyItem> c = classOf(type);
                return c == null ? null : gson.fromJson(o, c);
        }
    }

    private static Class<? extends IBodyItem> classOf(String type) {
        switch (type) {
            case "lead": return LeadBodyItem.class;
            case "title": return TitleItem.class;
            case "space": return SpaceItem.class;
            case "linked_article": return LinkedArticleItem.class;
            case "incision": return Incision.class;
            case "event": return EventBodyItem.class;
            case "quote": return QuoteItem.class;
            case "poll": return Poll.class;
            case "tags": return TagsBodyItem.class;
            case "author": return Author.class;
            case "publisher": return Publisher.class;
            case "quiz": return Quiz.class;
            case "photobook": return ArticlePhotobookItem.class;
            case "like_dislike": return LikeDislikeBodyItem.class;
            case "episode": return EpisodeBodyItem.class;
            case "external": return ExternalBaseBodyItem.class;
            case "external_stub": return ExternalStubBodyItem.class;
            case "instagram": return ExternalInstagramBodyItem.class;
            case "playbuzz": return ExternalPlaybuzzBodyItem.class;
            case "twitter": return ExternalTwBodyItem.class;
            case "vk": return ExternalVkBodyItem.class;
            case "youtube": return ExternalYoutubeBodyItem.class;
            default: return null;
        }
    }
}

/*
 * Holds one article's fields and turns its raw JSON content into a list of body items for display.
 * getBody builds that list once through generateBody, which deserializes the content, flattens
 * complex items and attaches a parsed publisher. It then puts separators around tags, author and
 * publisher items and appends a reactions item. Commenting settings and origin come from raw extra
 * and origin JSON strings, which are parsed on first request by parsers that receive this article.
 * The aria model is built lazily and cached.
 */
package ru.belrolia.reader4.data.article;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.AriaModelFactory;
import com.ReactionsItemFactory;
import com.ErrorReporter;
import com.ExtraJsonParser;
import com.OriginJsonParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import ru.belrolia.reader4.data.article.body.ComplexBodyItem;
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.data.article.body.SeparatorItem;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.reader4.util.parse.BodyDeserializer;
import ru.belrolia.reader4.util.parse.PublisherDeserializer;
import ru.belrolia.reader4.util.parse.RuntimeTypeAdapterFactory;
import ru.belrolia.reader5.data.aria.AriaModel;
import ru.belrolia.riadata.core.model.IArticle;
import ru.belrolia.riadata.core.model.Media;

public class ArticleFull implements IArticle, Serializable {
    private String mId;
    private long mPublishedAt;
    private String mPublisherStr;
    private OriginDesc mOriginDesc;
    private String mOriginStr;
    private String mTitle;
    private String mAnnounce;
    /**
     * Raw JSON for the extra block; the commenting getters parse it on demand.
     */
    private String mExtra;
    private Long mCommentingTtl;
    private Long mCommentingExpiresAt;
    private Boolean mIsCommentingEnabled;
    private String mUrl;
    private ArrayList<Media> mMedias;
    private ArrayList<Media> mPhotobook;
    private ArrayList<ListMember> mLists;
    private String mType;
    private ArrayList<IBodyItem> mBody;
    private String mContent;
    private String mSpiegel;
    private String mLead;
    private String mIssuer;
    private AriaModel mAriaModel;
    private ServiceAttr mServiceAttrs;
    private long mModifiedAt;
    public Boolean mIsSupplemented;

    private void addReactions(ArrayList<IBodyItem> body, String id, String commentType, String commentUrl) {
        body.add(ReactionsItemFactory.INSTANCE.buildReactions(id, commentType, commentUrl));
    }

    private void parseExtra() {
        // Without extra JSON there is nothing to parse. A non-object root is skipped as well, and
        // any parse error leaves the commenting fields as they were.
        if (mExtra == null) {
            return;
        }
        try {
            JsonElement extra = JsonParser.parseString(mExtra);
            if (extra.isJsonObject()) {
                JsonObject obj = extra.getAsJsonObject();
                ExtraJsonParser.INSTANCE.parse(obj, this);
            }
        } catch (Exception e) {
            // malformed extra data is ignored
        }
    }

    private void parseOrigin() {
        if (mOriginStr == null) {
            return;
        }
        try {
            JsonElement origin = JsonParser.parseString(mOriginStr);
            if (origin.isJsonObject()) {
                JsonObject obj = origin.getAsJsonObject();
                OriginJsonParser.INSTANCE.parse(obj, this);
            }
        } catch (Exception e) {
            // malformed origin data is ignored
        }

    }

    public ArrayList<IBodyItem> generateBody() {
        try {
            // Builds and caches the aria model before the body; a failure is reported but does not
            // stop body generation.
            getAriaModel();
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.registerTypeAdapterFactory(RuntimeTypeAdapterFactory.of(IBodyItem.class));
        BodyDeserializer bodyDeserializer = new BodyDeserializer();
        bodyDeserializer.setUrl(mUrl);
        bodyDeserializer.setId(mId);
        bodyDeserializer.setIssuer(mIssuer);
        gsonBuilder.registerTypeAdapter(IBodyItem.class, bodyDeserializer);

        Gson gson = gsonBuilder.create();
        Type listType = new TypeToken<ArrayList<IBodyItem>>() {
        }.getType();
        // mContent must hold a JSON array. If Gson returns null, the next line throws, and getBody
        // catches that. Null entries produced by the deserializer are dropped.
        ArrayList<IBodyItem> source = gson.fromJson(mContent, listType);
        source.removeAll(Collections.singleton(null));

        // Collects the items to remove after the scan: complex containers and date-time items of
        // int type 310.
        ArrayList<IBodyItem> parerCollector = new ArrayList<>();

        Publisher publisher = null;
        // A publisher is parsed only when the publisher JSON is non-empty. Origin JSON is parsed
        // first if no origin description is set yet, so OriginJsonParser can fill it before it is
        // attached to the publisher.
        if (!TextUtils.isEmpty(mPublisherStr)) {
            if (mOriginDesc == null) {
                parseOrigin();
            }
            GsonBuilder publisherBuilder = new GsonBuilder();
            publisherBuilder.setPrettyPrinting();
            publisherBuilder.registerTypeAdapterFactory(RuntimeTypeAdapterFactory.of(Publisher.class));
            publisherBuilder.registerTypeAdapter(Publisher.class, new PublisherDeserializer());
            Gson publisherGson = publisherBuilder.create();
            try {
                // If fromJson throws, publisher stays null; if it returns null, setOriginal throws
                // and is caught, which also leaves publisher null.
                publisher = publisherGson.fromJson(mPublisherStr, Publisher.class);
                publisher.setOriginal(getOriginDescription());
            } catch (Exception e) {
                // publisher stays as parsed, or null if parsing failed
            }

        }
        for (int bodyPosition = 0; bodyPosition < source.size(); bodyPosition++) {
            IBodyItem is = source.get(bodyPosition);
            if (is instanceof ComplexBodyItem) {
                ComplexBodyItem complex = (ComplexBodyItem) is;
                ArrayList<IBodyItem> complexSource = complex.getItems();
                parerCollector.add(complex);
                // inserted items are skipped, iteration resumes after the complex item
                for (IBodyItem complexBodyItem : complexSource) {
                    // Each child is inserted before the complex item and the index is advanced, so
                    // the children are not scanned themselves. For [A, C(x, y), B] at index 1, the
                    // list becomes [A, x, y, C, B] with the index on C, and the next pass reaches
                    // B.
                    source.add(bodyPosition, complexBodyItem);
                    bodyPosition++;
                }
            }
            if (is instanceof DateTimeBodyItem && is.getIntType() == 310) {
                parerCollector.add(is);
            }
        }

        // removeAll uses equals, so any item equal to a collected one is removed too.
        source.removeAll(parerCollector);
        if (publisher != null) {
            // Sets the publisher on headline and date-time items up to the first tags item,
            // inserts the publisher right after that tags item and stops. With no tags item, the
            // publisher is never added to the list.
            for (int bodyPosition = 0; bodyPosition < source.size(); bodyPosition++) {
                IBodyItem item = source.get(bodyPosition);
                if (item instanceof HeadlineBodyItem) {
                    ((HeadlineBodyItem) item).setPublisher(publisher);
                }
                if (item instanceof DateTimeBodyItem) {
                    ((DateTimeBodyItem) item).setPublisher(publisher);
                }
                if (item instanceof TagsBodyItem) {
                    source.add(bodyPosition + 1, publisher);
                    break;
                }

            }
        }
        int bodyPosition = 0;
        while (bodyPosition < source.size()) {
            IBodyItem item = source.get(bodyPosition);
            IBodyItem prevItem = null;
            IBodyItem nextItem = null;
            if (bodyPosition - 1 >= 0) {
                prevItem = source.get(bodyPosition - 1);
            }
            if (bodyPosition + 1 < source.size()) {
                nextItem = source.get(bodyPosition + 1);
            }

            // Tags, author and publisher items get a separator on each side unless one is already
            // there; at either end of the list the missing neighbour counts as no separator.
            if (item instanceof TagsBodyItem || item instanceof Author || item instanceof Publisher) {
                int shift = 0;
                if (!(prevItem instanceof SeparatorItem)) {
                    // After an insert before it, the item moves one place right, so the next pass
                    // meets it again with separators on both sides and adds nothing. For [H, T, X]
                    // with T at index 1, the list becomes [H, S, T, S, X].
                    source.add(bodyPosition, new SeparatorItem());
                    shift++;
                }
                if (!(nextItem instanceof SeparatorItem)) {
                    // nextItem was read before the first insertion, so it is still the item that
                    // originally followed this one.
                    source.add(bodyPosition + 1 + shift, new SeparatorItem());
                }
            }
            bodyPosition = bodyPosition + 1;
        }

        // Reactions are appended last, built from the id, the issuer as comment type and the url.
        addReactions(source, mId, mIssuer, mUrl);

        return source;
    }

    public Long getCommentingExpiresAt() {
        // Returns null when there is no extra JSON. Otherwise it parses only while the field is
        // unset, so if parsing never sets it, every call parses again; the ttl and enabled getters
        // work the same way.
        if (TextUtils.isEmpty(mExtra)) {
            return null;
        }
        if (mCommentingExpiresAt == null) {
            parseExtra();
        }
        return mCommentingExpiresAt;
    }

    public Long getCommentingTtl() {
        if (TextUtils.isEmpty(mExtra)) {
            return null;
        }
        if (mCommentingTtl == null) {
            parseExtra();
        }
        return mCommentingTtl;
    }

    public Boolean isCommentingEnabled() {
        if (TextUtils.isEmpty(mExtra)) {
            return null;
        }
        if (mIsCommentingEnabled == null) {
            parseExtra();
        }
        return mIsCommentingEnabled;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setOriginDescription(OriginDesc desc) {
        mOriginDesc = desc;
    }

    public String getOriginStr() {
        return mOriginStr;
    }

    public OriginDesc getOriginDescription() {
        return mOriginDesc;
    }

    public String getId() {
        return mId;
    }

    public long getPublishedAt() {
        return mPublishedAt;
    }

    public String getAnnounce() {
        return mAnnounce;
    }

    public ArrayList<Media> getMedias() {
        return mMedias;
    }

    public ArrayList<Media> getPhotobook() {
        return mPhotobook;
    }

    public String getIssuer() {
        return mIssuer;
    }

    public ArrayList<ListMember> getLists() {
        return mLists;
    }

    public String getSpiegel() {
        return mSpiegel;
    }

    public ArrayList<IBodyItem> getBody() {
        // Generated on the first call when content is non-empty. On failure the error is printed
        // and mBody stays null, so the next call tries again; setBody replaces the cached list.
        if (mBody == null && !TextUtils.isEmpty(mContent)) {
            try {
                mBody = generateBody();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBody;
    }

    public void setBody(ArrayList<IBodyItem> value) {
        mBody = value;
    }

    public String getLead() {
        return mLead;
    }

    public AriaModel getAriaModel() {
        if (mAriaModel == null) {
            // Built once from the id, issuer, title, url, publish time and lists, with the kind
            // fixed to "article".
            mAriaModel = AriaModelFactory.INSTANCE.buildAriaModel(mId, mIssuer, mTitle, mUrl, mPublishedAt, mLists, "article");
        }
        return mAriaModel;
    }

    public ArrayList<String> getTagsArray() {
        ArrayList<String> allTags = new ArrayList<>();
        ArrayList<IBodyItem> currentBody = getBody();
        if (currentBody != null && !currentBody.isEmpty()) {
            // Scans from the end, so the last tags item wins. Calling getBody here may trigger
            // body generation, and when there is no body or no tags item an empty list is
            // returned.
            for (int i = currentBody.size() - 1; i >= 0; i--) {
                if (currentBody.get(i) instanceof TagsBodyItem) {
                    allTags = ((TagsBodyItem) currentBody.get(i)).getAllTags();
                    return allTags;
                }
            }
        }
        return allTags;
    }

    public ServiceAttr getServiceAttrs() {
        return mServiceAttrs;
    }

    public long getModifiedAt() {
        return mModifiedAt;
    }

    public void setCommentingTtl(Long commentingTtl) {
        mCommentingTtl = commentingTtl;
    }

    public void setCommentingExpiresAt(Long commentingExpiresAt) {
        mCommentingExpiresAt = commentingExpiresAt;
    }

    public void setIsCommentingEnabled(Boolean isCommentingEnabled) {
        mIsCommentingEnabled = isCommentingEnabled;
    }
}

package ru.belrolia.reader4.data.hs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A block of a feed: where one run of its articles is loaded from, and how it is shown. */
public class Block implements java.io.Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("complex_id")
    private String complexId;
    @SerializedName("section_id")
    private String sectionId;
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("title")
    private String title;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("sort_by")
    private int sortBy;
    @SerializedName("sort_dir")
    private String sortDir;
    @SerializedName("limit")
    private int limit;
    @SerializedName("style")
    public Style style;
    @SerializedName("data_url_query_args")
    private QueryArgs dataUrlQueryArgs;

    public Block() {
    }

    /** A block of articles with the given query arguments (a tag's feed, a search). */
    public Block(String id, String complexId, String feedId, String title, List<String> names, List<String> values) {
        this.id = id;
        this.complexId = complexId;
        this.feedId = feedId;
        this.title = title;
        this.contentType = "articles";
        this.dataUrlQueryArgs = new QueryArgs(names, values);
    }

    public String getId() {
        return id;
    }

    public String getComplexId() {
        return complexId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }

    public int getIntSortBy() {
        return sortBy;
    }

    public String getSortDir() {
        return sortDir;
    }

    public int getLimit() {
        return limit;
    }

    public Style getStyle() {
        return style;
    }

    public QueryArgs getDataUrlQueryArgs() {
        return dataUrlQueryArgs == null ? new QueryArgs() : dataUrlQueryArgs;
    }

    /** How the block is shown. */
    public static class Style implements java.io.Serializable {
        @SerializedName("display_type")
        public String displayType;

        public String getDisplayType() {
            return displayType;
        }
    }

    /** The query arguments of the block's articles address, as parallel name and value lists. */
    public static class QueryArgs implements java.io.Serializable {
        @SerializedName("names")
        private List<String> names;
        @SerializedName("values")
        private List<String> values;

        public QueryArgs() {
        }

        QueryArgs(List<String> names, List<String> values) {
            this.names = names;
            this.values = values;
        }

        public List<String> getNames() {
            return names == null ? new ArrayList<>() : names;
        }

        public List<String> getValues() {
            return values == null ? new ArrayList<>() : values;
        }
    }
}

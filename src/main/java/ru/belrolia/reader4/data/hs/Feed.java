package ru.belrolia.reader4.data.hs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A feed of the base state: its id, title and the blocks its articles come from. */
public class Feed implements java.io.Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("blocks")
    private List<Block> blocks;

    public Feed() {
    }

    public Feed(String id, String title, List<Block> blocks) {
        this.id = id;
        this.title = title;
        this.blocks = blocks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<Block> getBlocks() {
        return blocks == null ? new ArrayList<>() : blocks;
    }
}

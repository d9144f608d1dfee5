package ru.belrolia.reader4.data.hs;

/** A feed together with the section that holds it. */
public class FeedSection {
    public final Section section;
    public final Feed feed;

    public FeedSection(Section section, Feed feed) {
        this.section = section;
        this.feed = feed;
    }
}

package ru.belrolia.reader4.data.article;

import java.io.Serializable;

import ru.belrolia.riadata.core.model.Media;

/** The foreign outlet an article was translated from: its title, country, logo and original. */
public class Publisher implements IBodyItem, Serializable {
    private String title;
    private String countryTitle;
    private Media media;
    private OriginDesc original;

    public Publisher() {
    }

    public Publisher(String title, String countryTitle, Media media, OriginDesc original) {
        this.title = title;
        this.countryTitle = countryTitle;
        this.media = media;
        this.original = original;
    }

    @Override
    public String getType() {
        return "publisher";
    }

    @Override
    public int getIntType() {
        return 440;
    }

    public String getTitle() {
        return title;
    }

    public String getCountryTitle() {
        return countryTitle;
    }

    public Media getMedia() {
        return media;
    }

    public OriginDesc getOriginal() {
        return original;
    }

    public void setOriginal(OriginDesc original) {
        this.original = original;
    }
}

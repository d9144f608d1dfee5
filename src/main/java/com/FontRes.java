package com;

/** Text style ids (scaled fonts) as static fields, each the R.style id of the same name. */
public abstract class FontRes {
    public static int BestTagsTitleTextView = R.style.BestTagsTitleTextView;
    public static int list_of_articles_inosmi_multimedia_item_country = R.style.list_of_articles_inosmi_multimedia_item_country;
    public static int list_of_articles_inosmi_multimedia_item_date = R.style.list_of_articles_inosmi_multimedia_item_date;
    public static int list_of_articles_inosmi_multimedia_item_source = R.style.list_of_articles_inosmi_multimedia_item_source;
    public static int list_of_articles_inosmi_multimedia_item_title = R.style.list_of_articles_inosmi_multimedia_item_title;
}

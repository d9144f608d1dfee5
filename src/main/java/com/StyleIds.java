package com;

/** Style resource ids as static fields, each the R.style id of the same name. */
public abstract class StyleIds {
    public static int BestTagsTitleTextView = R.style.BestTagsTitleTextView;
    public static int chat_room_swipe_tutorial_button_inosmi = R.style.chat_room_swipe_tutorial_button_inosmi;
    public static int header_4 = R.style.header_4;
    public static int list_of_articles_big_first_item_date = R.style.list_of_articles_big_first_item_date;
    public static int list_of_articles_big_first_item_title = R.style.list_of_articles_big_first_item_title;
    public static int list_of_articles_big_first_item_title_tablet = R.style.list_of_articles_big_first_item_title_tablet;
    public static int list_of_articles_inosmi_multimedia_item_country = R.style.list_of_articles_inosmi_multimedia_item_country;
    public static int list_of_articles_inosmi_multimedia_item_source = R.style.list_of_articles_inosmi_multimedia_item_source;
    public static int list_of_articles_inosmi_small_item_country = R.style.list_of_articles_inosmi_small_item_country;
    public static int list_of_articles_inosmi_small_item_date = R.style.list_of_articles_inosmi_small_item_date;
    public static int list_of_articles_inosmi_small_item_source = R.style.list_of_articles_inosmi_small_item_source;
    public static int list_of_articles_inosmi_small_item_title = R.style.list_of_articles_inosmi_small_item_title;
    public static int news_item_block_title = R.style.news_item_block_title;
    public static int paragraph_3_m = R.style.paragraph_3_m;
    public static int subheader_r = R.style.subheader_r;
}

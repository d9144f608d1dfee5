package com;

/** Style resource ids as static fields, read from R. */
public abstract class StyleIds {
    public static int ArticleTitleTextView = R.style.ArticleTitleTextView;
    public static int ArticleTitleTimeTextView = R.style.ArticleTitleTimeTextView;
    public static int BestTagsTitleTextView = R.style.BestTagsTitleTextView;
    public static int IncisionBottomSheetDialogTheme = R.style.IncisionBottomSheetDialogTheme;
    public static int body = R.style.body;
    public static int chat_room_swipe_tutorial_button_inosmi = R.style.chat_room_swipe_tutorial_button_inosmi;
    public static int gdpr_sp21_button = R.style.gdpr_sp21_button;
    public static int header_2 = R.style.header_2;
    public static int header_3 = R.style.header_3;
    public static int header_4 = R.style.header_4;
    public static int header_4_m = R.style.header_4_m;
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
    public static int paragraph_1_chat = R.style.paragraph_1_chat;
    public static int paragraph_1_r = R.style.paragraph_1_r;
    public static int paragraph_3_m = R.style.paragraph_3_m;
    public static int subheader_r = R.style.subheader_r;
}

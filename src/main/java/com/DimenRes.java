package com;

/** Dimension resource ids as static fields, each the R.dimen id of the same name. */
public abstract class DimenRes {
    public static int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
    public static int big_ads_card_height = R.dimen.big_ads_card_height;
    public static int inosmi_additional_start_end_padding_ads_in_article = R.dimen.inosmi_additional_start_end_padding_ads_in_article;
    public static int search_item_article_image_size = R.dimen.search_item_article_image_size;
    public static int small_ads_card_height = R.dimen.small_ads_card_height;
    public static int small_ads_list_height = R.dimen.small_ads_list_height;
}

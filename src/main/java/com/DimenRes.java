package com;

/** Dimension resource ids as static fields, read from R. */
public abstract class DimenRes {
    public static int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
    public static int big_ads_card_height = R.dimen.big_ads_card_height;
    public static int bottom_dialog_incision_height = R.dimen.bottom_dialog_incision_height;
    public static int chat_room_tablet_margin = R.dimen.chat_room_tablet_margin;
    public static int comment_dialog_4line_height = R.dimen.comment_dialog_4line_height;
    public static int comment_list_bottom_margin = R.dimen.comment_list_bottom_margin;
    public static int comment_list_button_bottom_margin = R.dimen.comment_list_button_bottom_margin;
    public static int comment_list_button_bottom_margin_with_reply = R.dimen.comment_list_button_bottom_margin_with_reply;
    public static int comment_own_emotions_reactions_layout_padding = R.dimen.comment_own_emotions_reactions_layout_padding;
    public static int corner_radius_img_best = R.dimen.corner_radius_img_best;
    public static int drumm_item_aspect = R.dimen.drumm_item_aspect;
    public static int drumm_item_aspect_one_column = R.dimen.drumm_item_aspect_one_column;
    public static int feed_tab_padding = R.dimen.feed_tab_padding;
    public static int inosmi_additional_start_end_padding_ads_in_article = R.dimen.inosmi_additional_start_end_padding_ads_in_article;
    public static int item_news_hor_card_shift = R.dimen.item_news_hor_card_shift;
    public static int item_news_hor_card_shift_one_column = R.dimen.item_news_hor_card_shift_one_column;
    public static int publisher_icon_height = R.dimen.publisher_icon_height;
    public static int search_item_article_image_size = R.dimen.search_item_article_image_size;
    public static int small_ads_card_height = R.dimen.small_ads_card_height;
    public static int small_ads_list_height = R.dimen.small_ads_list_height;
    public static int tags_default_typeface_size = R.dimen.tags_default_typeface_size;
}

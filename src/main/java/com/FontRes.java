package com;

/** Text style resource ids (read by applyScaledFont) as static fields, read from R. */
public abstract class FontRes {
    public static int BestTagsTitleTextView = R.style.BestTagsTitleTextView;
    public static int DimmedBottomSheetDialogStyle = R.style.DimmedBottomSheetDialogStyle;
    public static int IncisionBodyStyle = R.style.IncisionBodyStyle;
    public static int IncisionTitleStyle = R.style.IncisionTitleStyle;
    public static int MoreDetailBtnStyle = R.style.MoreDetailBtnStyle;
    public static int body = R.style.body;
    public static int catalog_inosmi_title_item_title = R.style.catalog_inosmi_title_item_title;
    public static int catalog_multimedia_item_title = R.style.catalog_multimedia_item_title;
    public static int catalog_multimedia_item_title_tablet = R.style.catalog_multimedia_item_title_tablet;
    public static int catalog_radio_item_section_title = R.style.catalog_radio_item_section_title;
    public static int catalog_radio_item_title = R.style.catalog_radio_item_title;
    public static int catalog_radio_item_title_tablet = R.style.catalog_radio_item_title_tablet;
    public static int catalog_rubric_multimedia_item_title = R.style.catalog_rubric_multimedia_item_title;
    public static int catalog_rubric_multimedia_item_title_tablet = R.style.catalog_rubric_multimedia_item_title_tablet;
    public static int catalog_title_item_title = R.style.catalog_title_item_title;
    public static int chat_ban_layout_inosmi = R.style.chat_ban_layout_inosmi;
    public static int chat_closed_layout_inosmi = R.style.chat_closed_layout_inosmi;
    public static int chat_item_parent_body_inosmi = R.style.chat_item_parent_body_inosmi;
    public static int chat_item_parent_user_name_inosmi = R.style.chat_item_parent_user_name_inosmi;
    public static int chat_login_layout_inosmi = R.style.chat_login_layout_inosmi;
    public static int chat_room_item_date_inosmi = R.style.chat_room_item_date_inosmi;
    public static int chat_room_item_title_inosmi = R.style.chat_room_item_title_inosmi;
    public static int chat_room_item_unread_inosmi = R.style.chat_room_item_unread_inosmi;
    public static int chat_send_message_edit_inosmi = R.style.chat_send_message_edit_inosmi;
    public static int header_1_m = R.style.header_1_m;
    public static int header_2 = R.style.header_2;
    public static int header_3 = R.style.header_3;
    public static int header_4 = R.style.header_4;
    public static int list_of_articles_inosmi_multimedia_item_country = R.style.list_of_articles_inosmi_multimedia_item_country;
    public static int list_of_articles_inosmi_multimedia_item_date = R.style.list_of_articles_inosmi_multimedia_item_date;
    public static int list_of_articles_inosmi_multimedia_item_source = R.style.list_of_articles_inosmi_multimedia_item_source;
    public static int list_of_articles_inosmi_multimedia_item_title = R.style.list_of_articles_inosmi_multimedia_item_title;
    public static int paragraph_1_r = R.style.paragraph_1_r;
    public static int subheader_r = R.style.subheader_r;
}

package com;

/** Menu resource ids as static fields, read from R. */
public abstract class MenuIds {
    public static int menu_article = R.menu.menu_article;
    public static int menu_item_add_favourite = R.menu.menu_item_add_favourite;
    public static int menu_item_open_comments = R.menu.menu_item_open_comments;
    public static int menu_item_remove_favourite = R.menu.menu_item_remove_favourite;
    public static int menu_item_switch_to_black = R.menu.menu_item_switch_to_black;
    public static int menu_item_switch_to_white = R.menu.menu_item_switch_to_white;
    public static int menu_items_others_in_article = R.menu.menu_items_others_in_article;
    public static int menu_items_url_related_in_article = R.menu.menu_items_url_related_in_article;
}
